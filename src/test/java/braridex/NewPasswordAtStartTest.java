package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A password cancelled at the start offers to create a new one, which opens the vault. */
class NewPasswordAtStartTest {

    @Test
    void aNewPasswordCreatedAfterCancellingOpensTheMainWindow() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.launch();
        Gui.answer("Password:", "Cancel");
        Gui.answer("No Password", "Create new password");
        Gui.answer("New Password:", "OK", "pw", "pw");
        BrariDexView view = Gui.view();
        assertFalse(Gui.showing("Password:"));
        assertEquals(List.of("a.txt|16 B|txt"), Gui.rows(view));
    }
}
