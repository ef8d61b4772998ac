package belrino.logic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one stream of a child process line by line and prints each line with its type (ERR,
 * OUT), so the child never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {

    private InputStream is;
    private String type;

    public StreamGobbler(InputStream is, String type) {
        this.is = is;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            BufferedReader bread = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = bread.readLine()) != null) {
                System.out.println(type + "> " + line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
