package me.caldetor.android.utilities.generalUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    public static boolean delete(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        return file.delete() || !file.exists();
    }

    public static boolean delete(String path)
    {
        return delete(new File(path));
    }

    /**
     * Moves a file, creating the target's folders. A rename is tried first; across file systems
     * the file is copied and the source deleted. False when the source is missing or a step fails.
     */
    public static boolean move(String sourcePath, String targetPath)
    {
        File source = new File(sourcePath);
        File target = new File(targetPath);
        if (!source.isFile())
            return false;
        File parent = target.getParentFile();
        if (parent != null)
            parent.mkdirs();
        if (source.renameTo(target))
            return true;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target))
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        }
        catch (IOException e)
        {
            target.delete();
            return false;
        }
        return source.delete();
    }
}
