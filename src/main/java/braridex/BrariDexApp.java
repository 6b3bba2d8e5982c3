/*
 * Starts the desktop application and runs cleanup on exit. startup registers this object as its
 * own exit listener, then shows the main view. On any exit request, canExit saves the view's
 * configuration and deletes the temporary directory named by BrariDexView.tempdir. It then always
 * allows the exit.
 */
package braridex;

import java.awt.Window;
import java.io.File;
import java.util.EventObject;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class BrariDexApp extends SingleFrameApplication implements Application.ExitListener {

    @Override
    protected void startup() {

        // Registered before the view is shown, so canExit runs for every exit request once the
        // window exists.
        addExitListener(this);

        show(new BrariDexView(this));

    }

    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of BrariDexApp
     */
    public static BrariDexApp getApplication() {
        return Application.getInstance(BrariDexApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {

        launch(BrariDexApp.class, args);

    }

    @Override
    public boolean canExit(EventObject event) {

        // The main view is cast back to BrariDexView because configuration saving and directory
        // removal live there.
        BrariDexView view = (BrariDexView) BrariDexApp.getApplication().getMainView();
        view.SaveConfiguration();

        File tempDir = new File(BrariDexView.tempdir);
        if (tempDir.exists()) {
            view.DeleteDirectory(tempDir);
        }

        // Exit is never vetoed, even if saving or deleting did not succeed.
        return true;

    }

    @Override
    public void willExit(EventObject event) {
    }

}
