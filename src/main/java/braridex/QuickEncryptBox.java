package braridex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;

import net.iharder.dnd.FileDrop;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * This class creates a window
 * for performing encryption
 * by dragging and dropping the 
 * target file/directory onto the
 * lock icon.
 *
 */
public class QuickEncryptBox extends JDialog {

    // BrariDex GUI
    private BrariDexView view;
    // Used to relocate the QuickEncryptWindow if it is moved
    private Point sp;
    // Reference to this very class for use in anonymous classes
    private QuickEncryptBox box = this;

    /**
     * Builds a borderless, always-on-top drop target. Files dropped on the lock icon go to an
     * EncryptThread, and the window can be moved by dragging anywhere on it.
     */
    public QuickEncryptBox(Frame parent, BrariDexView padelView, boolean modal) {
        super(parent, modal);
        view = padelView;
        initComponents();
        // The class loader resolves paths from the classpath root, so this path has no leading
        // slash.
        Image image = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("braridex/resources/icon.gif"));
        setIconImage(image);

        // Allow files to be dropped on the icon
        new FileDrop(lockIcon, new FileDrop.Listener() {

            // Every drop starts a new EncryptThread task with the full array of dropped files and
            // directories.
            public void filesDropped(File[] files) {
                new EncryptThread(Application.getInstance(BrariDexApp.class), files).execute();
            }
        });

        // The following listeners are used to reposition the 
        // quick encrypt window if the user moves it using the
        // mouse.
        box.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                // Store current mouse position for later comparison
                sp = e.getPoint();
            }

            public void mouseReleased(MouseEvent e) {
                // Clearing the grab point marks the end of the drag; mouseDragged reads it, so it
                // must be set by a press first.
                sp = null;
            }
        });
        box.addMouseMotionListener(new MouseMotionListener() {

            public void mouseDragged(MouseEvent e) {
                // Move the window to new position
                Point p = e.getPoint();
                // The window moves by the mouse's offset from the grab point, so that point stays
                // under the cursor. For example, grabbed at (10,10) and dragged to (25,4), the
                // window shifts by (15,-6). getPoint is relative to the window, which has just
                // moved, so each event adds only the new offset.
                int x = box.getX() + (p.x - sp.x);
                int y = box.getY() + (p.y - sp.y);
                box.setLocation(x, y);
            }

            public void mouseMoved(MouseEvent e) {
            }
        });

        box.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Turns view.quickDrop off when the box is closed, so the view stays in step with
                // the window.
                view.quickDrop.setState(false);
            }
        });
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        lockIcon = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setName("Form"); // NOI18N
        setResizable(false);
        // Without decorations there is no title bar, so the mouse listeners added in the
        // constructor are the only way to move the box.
        setUndecorated(true);

        ResourceMap resourceMap = Application.getInstance(BrariDexApp.class).getContext().getResourceMap(QuickEncryptBox.class);
        lockIcon.setIcon(resourceMap.getIcon("lockIcon.icon")); // NOI18N
        lockIcon.setText(resourceMap.getString("lockIcon.text")); // NOI18N
        lockIcon.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
        lockIcon.setName("lockIcon"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label may stretch horizontally, but setResizable(false) and pack() keep it at its
        // preferred size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lockIcon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lockIcon)
        );

        // pack() must follow the layout setup so the window is sized to fit the label and its
        // 2-pixel border.
        pack();
    }
    // Variables declaration - do not modify
    private JLabel lockIcon;
    // End of variables declaration
}
