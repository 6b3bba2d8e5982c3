/*
 * Both drop boxes are tested against one vault that starts with sub/b.txt. Drops are delivered
 * straight to each box's first content component. The results are checked in the view's table, in
 * the vault's stored files and on disk.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The quick drop box and the secure delete box. */
class BoxesTest {

    static BrariDexView view;

    @BeforeAll
    static void start() throws Exception {
        Gui.clean();
        Gui.store("pw", "sub/b.txt", "in sub");
        view = Gui.start("pw");
    }

    @Test
    void filesDroppedOnTheQuickDropBoxAreEncryptedAndClosingItUnticksTheMenu() throws Exception {
        File x = new File(Gui.WORK, "x.txt");
        Files.writeString(x.toPath(), "quick");
        // Selecting sub makes it the target, which is why the dropped file is expected at
        // sub/x.txt.
        Gui.tree(view, "sub");
        Gui.menu("Quick drop");
        QuickEncryptBox box = Gui.shown(QuickEncryptBox.class);
        Gui.drop(Gui.edt(() -> box.getContentPane().getComponent(0)), x);
        Gui.ready(view);
        // The rows are sorted first, so the check does not depend on the table's order.
        assertEquals(List.of("b.txt|16 B|txt", "x.txt|16 B|txt"), Gui.rows(view).stream().sorted().toList());
        assertEquals("quick", Gui.plain("pw", Gui.stored("pw", "sub/x.txt")));

        // A window-closing event acts as the title-bar close, and that must also untick the Quick
        // drop menu item.
        Gui.edt(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
        assertFalse(box.isShowing());
        assertFalse(Gui.edt(() -> ((JMenuItem) Gui.button(view.getFrame().getJMenuBar(), "Quick drop")).isSelected()));
    }

    @Test
    void filesAndFoldersDroppedOnTheSecureDeleteBoxAreDeletedAfterYes() throws Exception {
        File f = new File(Gui.WORK, "f.txt");
        File d = new File(Gui.WORK, "d");
        new File(d, "e").mkdirs();
        Files.writeString(f.toPath(), "secret");
        Files.writeString(new File(d, "e/g.txt").toPath(), "secret too");
        Gui.menu("Secure delete");
        SecureDeleteBox box = Gui.shown(SecureDeleteBox.class);

        Gui.drop(Gui.edt(() -> box.getContentPane().getComponent(0)), f, d);
        // Answering No must leave the file and the folder's contents untouched.
        Gui.answer("Confirm Multiple File Delete", "No");
        Gui.ready(view);
        assertTrue(f.exists() && new File(d, "e/g.txt").exists());

        Gui.drop(Gui.edt(() -> box.getContentPane().getComponent(0)), f, d);
        // The folder d counts as one item, even though it holds a subfolder and a file, so the
        // count is 2.
        assertEquals("Are you sure you want to delete these 2 items?", Gui.message("Confirm Multiple File Delete"));
        Gui.answer("Confirm Multiple File Delete", "Yes");
        Gui.ready(view);
        assertFalse(f.exists() || d.exists());
    }
}
