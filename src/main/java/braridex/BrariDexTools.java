/*
 * Small helpers for display and naming: formats a byte count with a binary-unit suffix, and
 * appends, checks or strips a fixed suffix tag on file names.
 */
package braridex;

import java.text.DecimalFormat;

public class BrariDexTools {
    
    public static final String tag = ".~PC~";

    /**
     * Divides by 1024 while the value exceeds 1024, counting the steps. For example, 1536 becomes
     * "1.5 KB", but exactly 1024 stays "1024 B". Sizes beyond the TB range reach the default case
     * and fall back to plain bytes.
     */
    public static String GetHumanReadableFileSize(long size) {

        int degree = 0;
        double tempSize = size;

        while (tempSize > 1024) {
            tempSize /= 1024;
            degree++;
        }

        DecimalFormat filesize = new DecimalFormat("#0.0");

        //Adds KB, MB, GB, TB, etc depending on filesize
        switch (degree) {
            case 0:
                return new String(size + " B");
            case 1:
                return new String(filesize.format(tempSize) + " KB");
            case 2:
                return new String(filesize.format(tempSize) + " MB");
            case 3:
                return new String(filesize.format(tempSize) + " GB");
            case 4:
                return new String(filesize.format(tempSize) + " TB");
            default:
                return new String(size + " B");
        }

    }
    
    public static String AddTag(String filename) {

        return filename + tag;

    }

    /**
     * Strips the tag only when the name ends with it, so untagged names pass through unchanged.
     */
    public static String RemoveTag(String filename) {
        
        if (HasTag(filename)) {
            return filename.substring(0, filename.length() - tag.length());
        } else {
            return filename;
        }

    }
        
    public static boolean HasTag(String filename) {

        return filename.endsWith(tag);

    }

}
