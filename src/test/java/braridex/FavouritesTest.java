/*
 * A real vault and a second folder holding one stored file are set up, then favourites are managed
 * through the Manage Favourites dialog. The test checks that the second menu lists the favourites'
 * names and that choosing one asks for a password and opens that folder.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

/** Favourites are added, edited and deleted, and choosing one switches to its vault. */
class FavouritesTest {

    static List<String> favourites(BrariDexView view) {
        // Gui.all returns the menu itself first, since a JMenu is a JMenuItem. skip(2) drops the
        // menu and its first item, leaving only the favourites.
        return Gui.edt(() -> Gui.all(view.getFrame().getJMenuBar().getMenu(1), JMenuItem.class).stream()
                .skip(2).map(JMenuItem::getText).toList());
    }

    static void add(Window manage, String name, String path) {
        // A right-click on the dialog's first component opens its popup, and Add opens Add
        // Favourite, whose fields are filled with the name and then the path.
        Gui.popup(Gui.edt(() -> Gui.all(manage, ManageFavourites.class).get(0).getComponent(0)), "Add");
        Gui.answer("Add Favourite", "OK", name, path);
    }

    /** Right-clicks the favourite's row, as a user does, and chooses the item. */
    static void onRow(Window manage, int row, String item) {
        JTable table = Gui.edt(() -> Gui.all(manage, JTable.class).get(0));
        // Three pixels below the row's top puts the click inside that row.
        int y = Gui.edt(() -> table.getCellRect(row, 1, true).y + 3);
        // The left click focuses the table and selects the row before the right click opens the
        // popup for it.
        Gui.click(table, 20, y, InputEvent.BUTTON1_DOWN_MASK);
        Gui.waitFor(() -> table.isFocusOwner());
        Gui.click(table, 20, y, InputEvent.BUTTON3_DOWN_MASK);
        Gui.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        Gui.later(Gui.button(MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent(), item)::doClick);
    }

    @Test
    void favouritesAreEditedDeletedAndChosen() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        // The stored o.txt is moved into the plain folder "other", which makes that folder a
        // second vault whose only entry is o.txt.
        File o = Gui.store("pw", "o.txt", "other");
        File other = new File(Gui.WORK, "other");
        other.mkdir();
        o.renameTo(new File(other, o.getName()));
        BrariDexView view = Gui.start("pw");

        Gui.menu("Manage favourites");
        Window manage = Gui.window("Manage Favourites");
        // The paths "1" and "2" are never opened, so they need not exist.
        add(manage, "one", "1");
        add(manage, "two", "2");
        Gui.answer("Manage Favourites", "OK");
        assertEquals(List.of("one", "two"), favourites(view));

        Gui.menu("Manage favourites");
        Window again = Gui.window("Manage Favourites");
        onRow(again, 1, "Edit");
        // The favourite "two" is pointed at the real folder, then "one" is deleted, leaving only
        // "two".
        Gui.answer("Edit Favourite", "OK", "two", other.getPath());
        onRow(again, 0, "Delete");
        Gui.answer("Manage Favourites", "OK");
        assertEquals(List.of("two"), favourites(view));

        Gui.menu("two");
        Gui.answer("Password:", "OK", "pw");
        assertEquals(other.getPath(), BrariDexView.cryptdir);
        assertEquals(List.of("o.txt|16 B|txt"), Gui.rows(view));
    }
}
