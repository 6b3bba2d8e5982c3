/*
 * Exercises the table and tree actions on one shared view, opened in start over a vault holding
 * a.txt, a 3000-character big.txt and sub/b.txt. Each action is started with Gui.later, answered
 * through its dialog or folder chooser and awaited with Gui.ready before the files on disk are
 * checked. The tests run in their numbered order and build on one another: the sort check must
 * come before new names appear, and the deletion of a.txt, big.txt and sub comes last.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Sorting, decrypting, copying, creating, deleting and viewing, on a vault that holds a.txt,
 * big.txt and sub/b.txt.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TableTest {

    static BrariDexView view;
    /**
     * Ten digits repeated 300 times make 3000 characters, all of which the viewer must show.
     */
    static final String BIG = "0123456789".repeat(300);

    @BeforeAll
    static void start() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.store("pw", "big.txt", BIG);
        Gui.store("pw", "sub/b.txt", "in sub");
        view = Gui.start("pw");
    }

    static List<String> names() {
        // Keeps the name before the first bar and drops only the sub folder row, so any folder
        // made later would stay in the list.
        return Gui.rows(view).stream().map(r -> r.substring(0, r.indexOf('|'))).filter(n -> !n.equals("sub")).toList();
    }

    static void clickHeader(int column) {
        Gui.edt(() -> {
            JTableHeader header = Gui.table(view).getTableHeader();
            // Five pixels into the column's header rectangle, so the click falls on that column
            // and not on its left edge.
            int x = header.getHeaderRect(column).x + 5;
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    @Order(1)
    void viewContentsShowsThePlainText() {
        Gui.select(view, "big.txt");
        Gui.later(view::View);
        java.awt.Window viewer = Gui.window("big.txt");
        // The editor pane holds the whole decrypted text, not just its start.
        assertEquals(BIG, Gui.edt(() -> Gui.all(viewer, JEditorPane.class).get(0).getText()));
        Gui.edt(viewer::dispose);
    }

    @Test
    @Order(2)
    void viewEncryptedNameShowsTheStoredNameAndPath() throws Exception {
        File stored = Gui.stored("pw", "a.txt").getAbsoluteFile();
        Gui.select(view, "a.txt");
        Gui.later(view::ViewEncryptedName);
        // The stored name and absolute path come from Gui.stored, so the message shows what is on
        // disk rather than the decrypted name.
        assertEquals("Name: " + stored.getName() + "\n\nFull path: " + stored.getPath(), Gui.message("Encrypted Name"));
        Gui.answer("Encrypted Name", "OK");
    }

    @Test
    @Order(3)
    void aHeaderClickSortsAndASecondReverses() {
        // a.txt comes before big.txt both by name and by size, so this first result does not
        // depend on which of the two the column holds.
        clickHeader(1);
        assertEquals(List.of("a.txt", "big.txt"), names());
        clickHeader(1);
        assertEquals(List.of("big.txt", "a.txt"), names());
    }

    @Test
    @Order(4)
    void decryptRowsAndTheSelectedFolder() throws Exception {
        File out = new File(Gui.WORK, "out");
        out.mkdir();
        // A file and a folder are selected together; the folder is decrypted with its contents
        // into a subfolder of the target.
        Gui.select(view, "a.txt", "sub");
        Gui.later(view::DecryptTable);
        Gui.choose("Select folder to decrypt files to", out);
        Gui.ready(view);
        assertEquals("hello", Files.readString(new File(out, "a.txt").toPath()));
        assertEquals("in sub", Files.readString(new File(out, "sub/b.txt").toPath()));

        Files.writeString(new File(out, "a.txt").toPath(), "mine");
        // The selection is kept, so a.txt and sub go again, and No to all leaves the changed a.txt
        // in place.
        Gui.later(view::DecryptTable);
        Gui.choose("Select folder to decrypt files to", out);
        Gui.answer("Confirm File Replace", "No to all");
        Gui.ready(view);
        assertEquals("mine", Files.readString(new File(out, "a.txt").toPath()));
        // Closing the replace prompt keeps the file already there
        Gui.select(view, "a.txt");
        Gui.later(view::DecryptTable);
        Gui.choose("Select folder to decrypt files to", out);
        Gui.close("Confirm File Replace");
        Gui.ready(view);
        assertEquals("mine", Files.readString(new File(out, "a.txt").toPath()));

        File tree = new File(Gui.WORK, "tree");
        tree.mkdir();
        Gui.tree(view, "sub");
        // Decrypting from the tree recreates the chosen folder itself under the target.
        Gui.later(view::DecryptTree);
        Gui.choose("Select folder to decrypt files to", tree);
        Gui.ready(view);
        assertEquals("in sub", Files.readString(new File(tree, "sub/b.txt").toPath()));
        // Back to the vault root, so the next test's selections find a.txt.
        Gui.tree(view, Gui.VAULT);
    }

    @Test
    @Order(5)
    void copyEncryptedKeepsTheStoredNamesAndBytes() throws Exception {
        File out = new File(Gui.WORK, "copies");
        out.mkdir();
        File a = Gui.stored("pw", "a.txt");
        File b = Gui.stored("pw", "sub/b.txt");
        Gui.select(view, "a.txt");
        Gui.later(view::CopyEncryptedTable);
        Gui.choose("Select folder to copy files to", out);
        Gui.ready(view);
        Gui.tree(view, "sub");
        Gui.later(view::CopyEncryptedTree);
        Gui.choose("Select folder to copy files to", out);
        Gui.ready(view);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(out, a.getName()).toPath()));
        // The tree copy keeps the stored folder name, so its file sits under the folder's
        // encrypted name.
        File copy = new File(out, b.getParentFile().getName() + "/" + b.getName());
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(copy.toPath()));
        Gui.tree(view, Gui.VAULT);

        // Closing the replace prompt keeps the file already there
        Files.writeString(new File(out, a.getName()).toPath(), "mine");
        Gui.select(view, "a.txt");
        Gui.later(view::CopyEncryptedTable);
        Gui.choose("Select folder to copy files to", out);
        Gui.close("Confirm File Replace");
        Gui.ready(view);
        assertEquals("mine", Files.readString(new File(out, a.getName()).toPath()));
    }

    @Test
    @Order(6)
    void createFolderAndTextFileRefuseANameInUse() throws Exception {
        Gui.later(view::CreateFolder);
        Gui.answer("New Folder", "OK", "made");
        Gui.later(view::CreateTextFile);
        Gui.answer("New Text File", "OK", "note.txt");
        assertTrue(Gui.rows(view).containsAll(List.of("made||File Folder", "note.txt|0 B|txt")));
        // A new text file is stored with zero length, unlike the 16 B a short text takes.
        assertEquals(0, Gui.stored("pw", "note.txt").length());
        Gui.later(view::CreateFolder);
        Gui.answer("New Folder", "OK", "note.txt");
        assertTrue(Gui.message("Error Creating Folder").startsWith("Cannot create note.txt"));
        Gui.answer("Error Creating Folder", "OK");
        Gui.later(view::CreateTextFile);
        // A file named like an existing folder is refused under the same folder-error title.
        Gui.answer("New Text File", "OK", "made");
        Gui.answer("Error Creating Folder", "OK");

        Gui.tree(view, "sub");
        Gui.later(view::CreateFolder);
        Gui.answer("New Folder", "OK", "inner");
        // The folder is created inside the stored sub folder, the one selected in the tree.
        assertTrue(Gui.stored("pw", "sub/inner").isDirectory());
        Gui.tree(view, Gui.VAULT);
    }

    @Test
    @Order(7)
    void deleteRowsAndTheSelectedFolderAfterTheConfirmation() throws Exception {
        Gui.select(view, "a.txt");
        Gui.later(view::DeleteTable);
        Gui.answer("Confirm File Delete", "No");
        Gui.ready(view);
        assertTrue(Gui.stored("pw", "a.txt").exists());
        JTable table = Gui.table(view);
        Gui.select(view, "a.txt", "big.txt");
        // The Delete key with two rows selected asks the multiple-file confirmation.
        Gui.later(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        Gui.answer("Confirm Multiple File Delete", "Yes");
        Gui.ready(view);
        assertFalse(Gui.stored("pw", "a.txt").exists() || Gui.stored("pw", "big.txt").exists());

        Gui.tree(view, "sub");
        Gui.later(view::DeleteTree);
        Gui.answer("Confirm File Delete", "Yes");
        Gui.ready(view);
        assertFalse(Gui.stored("pw", "sub").exists());
        // Deleting the folder shown moves the view back to the vault root.
        assertEquals(new File(Gui.VAULT), view.curDirectory);
        assertFalse(Gui.rows(view).contains("sub||File Folder"));
    }
}
