/*
 * Stateless string helpers for null-aware equality, in-buffer replacement and bounded backward
 * search.
 */
package unnamed;

public class StringUtils
{
    public static boolean isEqual(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public static void replace(StringBuffer buffer, String from, String to)
    {
        String text = buffer.toString();
        buffer.setLength(0);
        int start = 0;
        // Searching resumes after each match, so matches never overlap. For example, replacing
        // "aa" with "b" in "aaa" gives "ba".
        for (int i; (i = text.indexOf(from, start)) >= 0; start = i + from.length())
        {
            buffer.append(text.substring(start, i)).append(to);
        }
        buffer.append(text.substring(start));
    }

    // the last position of ch in [from, to), or -1
    public static int lastIndexOf(String text, char ch, int from, int to)
    {
        for (int i = to - 1; i >= from; i--)
        {
            if (text.charAt(i) == ch) return i;
        }
        return -1;
    }
}
