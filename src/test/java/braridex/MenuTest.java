package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 18, 19 and 22: File > Create password, File > Enter password and Options > Stay on top. */
class MenuTest {

    @Test
    void passwordsDecideWhatTheTableShowsAndStayOnTopToggles() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.store("new", "n.txt", "under the new password");
        BrariDexView view = Gui.start("pw");
        assertEquals(List.of("a.txt|16 B|txt"), Gui.rows(view));

        Gui.menu("Create password");
        Gui.answer("New Password:", "OK", "new", "new");
        assertEquals(List.of("n.txt|32 B|txt"), Gui.rows(view));
        Gui.menu("Enter password");
        Gui.answer("Password:", "OK", "pw");
        assertEquals(List.of("a.txt|16 B|txt"), Gui.rows(view));

        Gui.menu("Stay on top");
        Gui.waitFor(() -> view.getFrame().isAlwaysOnTop());
        Gui.menu("Stay on top");
        Gui.waitFor(() -> !view.getFrame().isAlwaysOnTop());
    }
}
