/*
 * Drives the main window over a vault that Gui.store fills under the password "pw": browsing the
 * tree and table, encrypting dropped files and folders, and opening About. The three tests share
 * the view opened once in start, so later ones see what earlier ones left. The browsing test is
 * the only one given an order and runs first; the other two follow it in no fixed order.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Encrypting by a drop, browsing and Help > About, on a vault that holds a.txt and sub/b.txt. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {

    static BrariDexView view;

    @BeforeAll
    static void start() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.store("pw", "sub/b.txt", "in sub");
        view = Gui.start("pw");
    }

    static String path() {
        // Reads the first text field of the frame on the event thread; after a tree selection it
        // holds the path of the folder shown.
        return Gui.edt(() -> Gui.all(view.getFrame(), JTextField.class).get(0).getText());
    }

    @Test
    @Order(1)
    void browseShowsDecryptedNamesSizesAndTypes() {
        Gui.tree(view, Gui.VAULT);
        // Rows read as name|size|type, and a folder has an empty size; the five-character a.txt
        // shows 16 B, so the size column is not the plain length.
        assertTrue(Gui.rows(view).containsAll(List.of("a.txt|16 B|txt", "sub||File Folder")));
        // The root has one child though the vault holds both a.txt and sub, so the tree lists
        // folders only.
        assertEquals(1, Gui.edt(() -> view.treeModel.getChildCount(view.treeModel.getRoot())));
        assertEquals("sub", Gui.edt(() -> view.treeModel.getChild(view.treeModel.getRoot(), 0).toString()));

        Gui.tree(view, "sub");
        assertEquals(List.of("b.txt|16 B|txt"), Gui.rows(view));
        assertEquals(Gui.VAULT + File.separator + "sub", path());
    }

    @Test
    void filesDroppedOnTheTableAreEncryptedIntoTheFolderShown() throws Exception {
        File in = new File(Gui.WORK, "in");
        new File(in, "dir").mkdirs();
        File x = new File(in, "x.txt");
        Files.writeString(x.toPath(), "dropped");
        Files.writeString(new File(in, "dir/y.txt").toPath(), "deep");
        Gui.tree(view, "sub");

        // A plain file and a folder dropped together both go into sub, the folder shown, and the
        // folder's file is stored under sub/dir.
        Gui.drop(Gui.table(view), x, new File(in, "dir"));
        Gui.ready(view);
        assertTrue(Gui.rows(view).containsAll(List.of("x.txt|16 B|txt", "dir||File Folder")));
        assertEquals("dropped", Gui.plain("pw", Gui.stored("pw", "sub/x.txt")));
        assertEquals("deep", Gui.plain("pw", Gui.stored("pw", "sub/dir/y.txt")));

        Files.writeString(x.toPath(), "changed");
        // This drop lands on the scroll pane around the table, and because the same name is
        // already stored it brings the replace prompt.
        Gui.drop(view.jScrollPane2, x);
        Gui.answer("Confirm File Replace", "Yes");
        Gui.ready(view);
        assertEquals("changed", Gui.plain("pw", Gui.stored("pw", "sub/x.txt")));

        // Closing the replace prompt keeps the file in the vault
        Files.writeString(x.toPath(), "not stored");
        Gui.drop(view.jScrollPane2, x);
        Gui.close("Confirm File Replace");
        Gui.ready(view);
        assertEquals("changed", Gui.plain("pw", Gui.stored("pw", "sub/x.txt")));

        // A long name is stored on one line
        File longName = new File(in, "a file name long enough to need more than one line.txt");
        Files.writeString(longName.toPath(), "long");
        Gui.drop(view.jScrollPane2, longName);
        Gui.ready(view);
        assertTrue(Gui.rows(view).contains(longName.getName() + "|16 B|txt"));
        assertFalse(String.join("", view.curDirectory.list()).contains("\n"));
    }

    @Test
    void aboutShowsTheApplicationsTitleAndVersion() {
        Gui.menu("About...");
        java.awt.Window about = Gui.window("About: BrariDex 1.0");
        List<String> labels = Gui.edt(() -> Gui.all(about, JLabel.class).stream().map(JLabel::getText).toList());
        assertTrue(labels.containsAll(List.of("BrariDex", "1.0")));
        Gui.answer("About: BrariDex 1.0", "Close");
    }
}
