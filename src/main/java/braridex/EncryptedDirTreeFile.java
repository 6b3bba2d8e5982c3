/*
 * A File whose toString gives its decrypted name without the tag, using the view's shared helper,
 * so components that show it as text display the plain name; on a decryption error it logs and
 * returns null.
 */
package braridex;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

class EncryptedDirTreeFile extends File {

    public EncryptedDirTreeFile(File parent, String child) {
        super(parent, child);
    }

    @Override
    public String toString() {
        try {
            return BrariDexTools.RemoveTag(BrariDexView.pch.DecryptFilename(this.getName()));
        } catch (Exception ex) {
            Logger.getLogger(EncryptedDirTreeFile.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
