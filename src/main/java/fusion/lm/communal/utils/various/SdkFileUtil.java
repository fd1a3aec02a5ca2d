/*
 * A singleton whose synchronized methods share count, pending and traceFile. write stamps every
 * line. initCacheDirPath fixes the file, discards the previous contents and replays the queue in
 * arrival order before any later write can run.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the trace of fusion interface calls to fusion_trace.txt in the app's cache directory, one
 * numbered line per call. Each process starts a new file. Lines written before initCacheDirPath
 * are kept in memory and written out once the directory is known.
 */
public class SdkFileUtil {
    private static final String FILE_NAME = "fusion_trace.txt";

    private static volatile SdkFileUtil instance;

    private final ArrayList<String> pending = new ArrayList<>();
    private File traceFile;
    /**
     * Counts every write, queued ones included, so numbering is continuous. Three lines written
     * before init become 1 to 3, and the next write is 4.
     */
    private int count;

    private SdkFileUtil() {

    }

    public static SdkFileUtil getInstance() {
        if (instance == null) {
            synchronized (SdkFileUtil.class) {
                if (instance == null)
                    instance = new SdkFileUtil();
            }
        }
        return instance;
    }

    public synchronized void initCacheDirPath(Context context) {
        traceFile = new File(context.getCacheDir(), FILE_NAME);
        // Deleting here is what starts each process with a new file. A second call would also wipe
        // the lines this process has already written.
        traceFile.delete();
        for (String line : pending) {
            append(line);
        }
        pending.clear();
    }

    public synchronized void write(String line, Context context) {
        count++;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String text = count + " " + time + " " + line;
        if (traceFile == null) {
            pending.add(text);
        } else {
            append(text);
        }
    }

    private void append(String text) {
        // Opens the file in append mode for each line. An IOException is logged, and that line is
        // lost.
        try (FileWriter writer = new FileWriter(traceFile, true)) {
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            LmGameLogger.e("lmgame_sdk", "write trace failed: " + e);
        }
    }
}
