/*
 * Builds an id-to-text map from size bytes of UTF-8. Each '\n'-separated line with a key before
 * its first '=' adds the rest of the line as text, minus one trailing '\r'. getString returns null
 * for an absent id.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * A text table: UTF-8 lines of the form id=text.
 */
public class StringTable
{
    private Hashtable texts = new Hashtable();

    public StringTable(DataInputStream stream, int size)
    {
        String all = "";
        try {
            byte[] data = new byte[size];
            stream.readFully(data);
            all = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int start = 0; start < all.length(); )
        {
            int end = all.indexOf('\n', start);
            if (end < 0) end = all.length();
            String line = all.substring(start, end);
            start = end + 1;
            int eq = line.indexOf('=');
            if (eq > 0)
            {
                String text = line.substring(eq + 1);
                if (text.endsWith("\r")) text = text.substring(0, text.length() - 1);
                texts.put(Integer.valueOf(line.substring(0, eq).trim()), text);
            }
        }
    }

    public String getString(int id)
    {
        return (String) texts.get(new Integer(id));
    }
}
