package host.timetable.timetablenotifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text whole, from a file or from a stream such as the timetable server's answer.
 */
public class FileHelper {

    static String readFile(File file) throws IOException {
        return read(new FileInputStream(file));
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int count;
            while((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
