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
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

import net.iharder.dnd.FileDrop;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * This class creates a window
 * for performing secure file deletion
 * by dragging and dropping the
 * target file/directory onto the
 * delete icon.
 *
 */
public class SecureDeleteBox extends JDialog {

    // BrariDex GUI
    private BrariDexView view;
    // Used to relocate the SecureDeleteWindow if it is moved
    private Point sp;
    // Reference to this very class for use in anonymous classes
    private SecureDeleteBox box = this;

    /**
     * Builds a borderless, always-on-top drop target. Files dropped on the delete icon go to a
     * DeleteThread, and the window can be moved by dragging anywhere on it.
     */
    public SecureDeleteBox(Frame parent, BrariDexView padelView, boolean modal) {
        super(parent, modal);
        view = padelView;
        initComponents();
        // The class loader resolves paths from the classpath root, so this path has no leading
        // slash.
        Image image = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("braridex/resources/icon.gif"));
        setIconImage(image);

        // Allow files to be dropped on the icon
        new FileDrop(deleteIcon, new FileDrop.Listener() {

            // Every drop starts a new DeleteThread task with the full array of dropped files and
            // directories.
            public void filesDropped(File[] files) {
                new DeleteThread(Application.getInstance(BrariDexApp.class), files).execute();
            }
        });

        // The following listeners are used to reposition the 
        // secure delete window if the user moves it using the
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
                // moved.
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
                // Turns view.secureDelete off when the box is closed, so the view stays in step
                // with the window.
                view.secureDelete.setState(false);
            }
        });
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        deleteIcon = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setName("Form"); // NOI18N
        setResizable(false);
        // Without decorations there is no title bar, so the mouse listeners are the only way to
        // move the box.
        setUndecorated(true);

        // Class.getResource needs the leading slash here to resolve from the classpath root rather
        // than from this class's package.
        deleteIcon.setIcon(new ImageIcon(getClass().getResource("/braridex/resources/delete.jpg"))); // NOI18N
        ResourceMap resourceMap = Application.getInstance(BrariDexApp.class).getContext().getResourceMap(SecureDeleteBox.class);
        deleteIcon.setText(resourceMap.getString("deleteIcon.text")); // NOI18N
        deleteIcon.setAlignmentY(0.0F);
        deleteIcon.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
        deleteIcon.setName("deleteIcon"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(deleteIcon)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(deleteIcon)
        );

        // pack() must follow the layout setup so the window is sized to fit the icon and its
        // border.
        pack();
    }
    // Variables declaration - do not modify
    private JLabel deleteIcon;
    // End of variables declaration
}
