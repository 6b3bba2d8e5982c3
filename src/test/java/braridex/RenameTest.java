/*
 * Renames stored entries from the table and the tree of a vault holding a.txt, c.txt and
 * sub/b.txt. A rename onto a name in use is refused with an error and leaves both rows, a renamed
 * folder keeps listing its file and takes new folders, and F2 on the vault folder opens no prompt.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Renaming a row and the selected folder. */
class RenameTest {

    @Test
    void renamedRowsAndFoldersKeepTheirContents() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.store("pw", "c.txt", "other");
        Gui.store("pw", "sub/b.txt", "in sub");
        BrariDexView view = Gui.start("pw");

        Gui.select(view, "a.txt");
        Gui.later(view::RenameTable);
        Gui.answer("Rename", "OK", "z.txt");
        assertTrue(Gui.rows(view).containsAll(List.of("z.txt|16 B|txt", "c.txt|16 B|txt")));
        assertFalse(Gui.rows(view).contains("a.txt|16 B|txt"));
        Gui.select(view, "z.txt");
        Gui.later(view::RenameTable);
        Gui.answer("Rename", "OK", "c.txt");
        Gui.answer("Error Renaming File or Folder", "OK");
        assertTrue(Gui.rows(view).containsAll(List.of("z.txt|16 B|txt", "c.txt|16 B|txt")));

        Gui.tree(view, "sub");
        Gui.later(view::RenameTree);
        Gui.answer("Rename", "OK", "renamed");
        assertEquals(List.of("b.txt|16 B|txt"), Gui.rows(view));
        // Column 3 holds the date; a date on 01-Jan-1970 would come from a zero modification time,
        // which File.lastModified returns for a missing path, so the row must point at the file
        // under the renamed folder.
        assertFalse(Gui.edt(() -> Gui.table(view).getValueAt(0, 3).toString()).startsWith("01-Jan-1970"));
        Gui.later(view::CreateFolder);
        Gui.answer("New Folder", "OK", "made");
        assertTrue(Gui.rows(view).contains("made||File Folder"));

        // F2 on the vault folder itself renames nothing
        Gui.tree(view, Gui.VAULT);
        Gui.later(() -> view.eTree.dispatchEvent(new KeyEvent(view.eTree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(Gui.showing("Rename"));
        assertTrue(new File(Gui.VAULT).isDirectory());
    }
}
