/*
 * Talks to a leaderboard web service over HTTP, building URLs from application properties.
 * fetchMachineId stores an identifier in the static machineId. submitScore and fetchScoreBoard
 * send that value as the midn parameter, so fetchMachineId must run first for those requests to
 * carry it. submitScore reports through statusMessage whether the reply contains "NO", and
 * fetchScoreBoard splits a '#'-separated reply into entries and copies names and scores into
 * scoreEntries. Each request blocks while connecting and reading, and all requests share the
 * connection and responseStream fields, which closeConnection releases.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public class LeaderBoard {
    public Hud owner;
    public String action = null;
    public String[] entries = null;
    public String[] extraEntries = null;
    /**
     * Static and shared by all instances; each request overwrites it with the text to show the
     * player.
     */
    public static String statusMessage = "";
    public InputStream responseStream = null;
    public HttpConnection connection = null;
    public String errorMessage;
    /**
     * Holds "YES" or "NO" from parseScores, or the error status; fetchScoreBoard copies scores
     * only when it is "YES".
     */
    public String parseResult = null;
    public ScoreEntry[] scoreEntries;
    public int entryCount;
    public static String machineId;
    public static String supportNumber = "915550100000";
    public int responseCode = 0;
    public HttpConnection secondConnection = null;
    public static boolean enabled = true;

    public LeaderBoard(Hud owner2) {
        this.owner = owner2;
        // One ScoreEntry is created per HighScores.maxEntries slot up front, so fetchScoreBoard
        // can overwrite fields without allocating.
        this.scoreEntries = new ScoreEntry[HighScores.maxEntries];
        for (byte i = 0; i < HighScores.maxEntries; i++) {
            this.scoreEntries[i] = new ScoreEntry();
        }
    }

    public void submitScore(String name, String score) {
        this.action = "SubmitScore";
        String lbURL = new String();
        String appversion = new String();
        String midn = machineId;
        String gameid = ((MIDlet) GameMIDlet.instance).getAppProperty("gameid");
        String uurU = new String();
        // Name and score are percent-encoded, while machineId and gameid are appended exactly as
        // they are.
        String lbURL2 = new StringBuffer(String.valueOf(((MIDlet) GameMIDlet.instance).getAppProperty("LeaderBoardURL"))).append("?ac=").append(this.action).append("&midn=").append(midn).append("&gameid=").append(gameid).append("&name=").append(encode(name)).append("&score=").append(encode(score)).toString();
        try {
            if (!lbURL2.startsWith("http://") && !lbURL2.startsWith("https://")) {
                lbURL2 = new StringBuffer("http://").append(lbURL2).toString();
            }
            // Mode 3 is Connector.READ_WRITE.
            this.connection = (HttpConnection) Connector.open(lbURL2, 3);
            System.out.println(new StringBuffer("httpConnect done ").append((Object) this.connection).toString());
        } catch (Exception err) {
            this.errorMessage = err.getMessage();
            statusMessage = "Connection failed. Please try again later.";
            System.out.println(err);
            err.printStackTrace();
            return;
        }
        try {
            // Asking for the response message or code sends the request and waits for the reply.
            System.out.println(new StringBuffer("conn.getResponseCode() ").append(this.connection.getResponseMessage()).toString());
            if (this.connection.getResponseCode() == 200) {
                this.responseStream = ((InputConnection) this.connection).openInputStream();
                byte[] buffer = new byte[128];
                int noRd = 0;
                while (true) {
                    // At most 128 bytes are kept. read may return fewer bytes than asked, so the
                    // loop keeps reading until the buffer is full or read returns -1 at the end of
                    // the stream.
                    if (noRd >= 128) {
                        break;
                    }
                    int read = this.responseStream.read(buffer, noRd, 128 - noRd);
                    if (read < 0) {
                        break;
                    }
                    noRd += read;
                }
                this.responseStream.close();
                // A reply with "NO" anywhere in its first 128 bytes counts as not placed; anything
                // else, including an empty body, counts as placed.
                if (new String(buffer, 0, noRd).indexOf("NO") == -1) {
                    statusMessage = "You are among the top 10 Scoreres.";
                } else {
                    statusMessage = "You are not among the top 10 Scoreres.";
                }
            } else {
                this.errorMessage = "Response Not ok";
                statusMessage = "Connection failed, Please try again later.";
            }
            this.connection.close();
        } catch (IOException e) {
            statusMessage = "Connection failed. Please try again later.";
        } finally {
            // This runs on every path after the connection opens, including the IOException one,
            // so the stream and connection are released.
            closeConnection();
        }
    }

    // Closes the response stream and the connection of the last request, each if it is open.
    private void closeConnection() {
        try {
            if (this.responseStream != null) {
                this.responseStream.close();
                this.responseStream = null;
            }
        } catch (IOException ioe) {
            this.errorMessage = ioe.getMessage();
        }
        // This is a separate try, so a failed stream close does not skip closing the connection.
        try {
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
        } catch (IOException e2) {
        }
    }

    // Percent-encodes ASCII characters that would break a query parameter value.
    private static String encode(String value) {
        // String.valueOf turns a null value into the text "null" instead of throwing.
        String text = String.valueOf(value);
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Characters at 0x80 and above pass through unencoded, and the others become %XX in
            // uppercase hex: a space (0x20) gives %20, and a tab (0x09) gets a leading zero as
            // %09.
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_' || ch == '.' || ch >= 0x80) {
                encoded.append(ch);
            } else {
                encoded.append(ch < 0x10 ? "%0" : "%").append(Integer.toHexString(ch).toUpperCase());
            }
        }
        return encoded.toString();
    }

    public void fetchMachineId() {
        String midnURL = ((MIDlet) GameMIDlet.instance).getAppProperty("MidnUrl");
        try {
            if (!midnURL.startsWith("http://") && !midnURL.startsWith("https://")) {
                midnURL = new StringBuffer("http://").append(midnURL).toString();
            }
            this.connection = (HttpConnection) Connector.open(midnURL, 3);
            this.errorMessage = "conn created";
        } catch (Exception err) {
            statusMessage = "Connection Error.";
            return;
        }
        try {
            this.connection.getResponseCode();
            this.responseStream = ((InputConnection) this.connection).openInputStream();
            int noRd = 0;
            byte[] buffer = new byte[128];
            // read returns an int, and -1 at the end of the stream stays -1 after the cast to
            // byte, which ends the loop below. A reply longer than 128 bytes overflows the array,
            // and the general catch then sets the error status.
            byte readByte = (byte) this.responseStream.read();
            buffer[0] = readByte;
            while (true) {
                byte byt = readByte;
                if (byt != -1) {
                    buffer[noRd] = byt;
                    noRd++;
                    readByte = (byte) this.responseStream.read();
                    this.errorMessage = new StringBuffer(String.valueOf(this.errorMessage)).append((int) readByte).toString();
                } else {
                    this.responseStream.close();
                    String fullString = new String(buffer, 0, noRd);
                    // An empty body leaves machineId as an empty string.
                    if (fullString.equals("") || fullString.length() <= 0) {
                        machineId = "";
                    } else {
                        machineId = fullString;
                        // Keeps the text after the first space, trimmed, so "A B" gives "B"; with
                        // no space indexOf returns -1 and the whole reply is kept.
                        machineId = fullString.substring(fullString.indexOf(32) + 1, fullString.length()).trim();
                    }
                    return;
                }
            }
        } catch (IOException e) {
            statusMessage = "Connection Error.";
        } catch (Exception e2) {
            statusMessage = "Connection Error.";
        } finally {
            closeConnection();
        }
    }

    public void fetchScoreBoard() {
        this.action = "ScoreBoard";
        String lbURL = new String();
        String xurl = new String();
        this.errorMessage = "getting midn n gameid";
        String midnURL = ((MIDlet) GameMIDlet.instance).getAppProperty("MidnUrl");
        String gameid = ((MIDlet) GameMIDlet.instance).getAppProperty("gameid");
        this.errorMessage = "midn n gameid set";
        String phone = new String();
        String lbURL2 = new StringBuffer(String.valueOf(((MIDlet) GameMIDlet.instance).getAppProperty("LeaderBoardURL"))).append("?ac=").append(this.action).append("&midn=").append(machineId).append("&gameid=").append(gameid).toString();
        System.out.println(new StringBuffer("url...").append(lbURL2).toString());
        try {
            if (!lbURL2.startsWith("http://") && !lbURL2.startsWith("https://")) {
                lbURL2 = new StringBuffer("http://").append(lbURL2).toString();
            }
            this.connection = (HttpConnection) Connector.open(lbURL2, 3);
            this.errorMessage = "conn created";
        } catch (Exception err) {
            statusMessage = "Connection Error.";
            return;
        }
        try {
            this.connection.getResponseCode();
            this.responseStream = ((InputConnection) this.connection).openInputStream();
            int noRd = 0;
            byte[] buffer = new byte[256];
            byte readByte = (byte) this.responseStream.read();
            buffer[0] = readByte;
            while (true) {
                byte byt = readByte;
                if (byt != -1) {
                    // The buffer doubles whenever it is full (256, then 512, then 1024), so long
                    // score lists are read completely.
                    if (noRd == buffer.length) {
                        byte[] grown = new byte[noRd << 1];
                        System.arraycopy(buffer, 0, grown, 0, noRd);
                        buffer = grown;
                    }
                    buffer[noRd] = byt;
                    noRd++;
                    readByte = (byte) this.responseStream.read();
                    this.errorMessage = new StringBuffer(String.valueOf(this.errorMessage)).append((int) readByte).toString();
                } else {
                    this.responseStream.close();
                    String fullString = new String(buffer, 0, noRd);
                    statusMessage = "";
                    try {
                        // A parse failure replaces the status with the error text, and the finally
                        // block copies the status into parseResult for the check further down.
                        statusMessage = parseScores(fullString);
                    } catch (Exception ee) {
                        statusMessage = "Connection Error.";
                    } finally {
                        this.parseResult = statusMessage;
                    }
                    break;
                }
            }
        } catch (IOException e) {
            statusMessage = "Connection Error.";
        } catch (Exception e2) {
            statusMessage = "Connection Error.";
        } finally {
            closeConnection();
        }
        // Scores are copied into scoreEntries only when an entries array exists and parseResult is
        // "YES".
        if (this.entries == null) {
            return;
        }
        if (!this.parseResult.equals("YES")) {
            return;
        }
        // The count is capped at HighScores.maxEntries, the size of scoreEntries.
        int quantity = this.entries.length;
        if (quantity >= HighScores.maxEntries) {
            quantity = HighScores.maxEntries;
        }
        // Each entry has the form "name,score".
        for (int i = 0; i < quantity; i++) {
            String cN = this.entries[i];
            // The entries array has ten slots and unused ones stay null, so the first null ends
            // the copy.
            if (cN == null) {
                return;
            }
            this.scoreEntries[i].playerName = cN.substring(0, cN.indexOf(",")).trim();
            // The score is the text after the comma that follows the name: "Ann,42" gives name
            // "Ann" and score 42. A score that is not a number throws NumberFormatException out of
            // this method.
            this.scoreEntries[i].score = Integer.parseInt(cN.substring(this.scoreEntries[i].playerName.length() + 1, cN.length()).trim());
        }
    }

    // Splits the '#'-separated response into at most ten entries.
    public String parseScores(String text) {
        String ret = "NO";
        String[] tokens = null;
        int ind = 0;
        this.parseResult = null;
        this.entries = null;
        String buffer = text;
        // Text before the first '#' is skipped. With no '#' at all, the loop below stops at once
        // and the method returns "YES" with every slot null.
        int start = buffer.indexOf("#") + 1;
        int textLength = buffer.length();
        this.entryCount = 0;
        if (textLength > 0) {
            try {
                this.entries = new String[10];
                while (true) {
                    int entryIndex = ind;
                    if (entryIndex >= textLength || buffer.indexOf('#', start) == -1) {
                        break;
                    }
                    int sliceStart = start;
                    // Each entry is the trimmed text between consecutive '#' marks. For
                    // "x#A,5#B,3#", the entries are "A,5" and then "B,3", and the loop stops
                    // because no '#' follows the last one.
                    this.entries[entryIndex] = buffer.substring(sliceStart, buffer.indexOf('#', sliceStart)).trim();
                    buffer = new StringBuffer(String.valueOf(buffer)).append(this.entries[entryIndex]).toString();
                    start = buffer.indexOf('#', sliceStart) + 1;
                    this.entryCount++;
                    ind = entryIndex + 1;
                }
                ret = "YES";
                return ret;
            } catch (Exception e) {
                this.entries[ind] = buffer.substring(start).trim();
                ret = "YES";
                return ret;
            }
        } else {
            return ret;
        }
    }
}
