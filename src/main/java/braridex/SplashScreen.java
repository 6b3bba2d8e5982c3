package braridex;

import java.awt.Frame;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Undecorated window that shows the splash image in the middle of the screen. Every
 * self-decrypting archive carries this class without the application framework, so it uses only
 * JDK classes and the resources copied beside it, and it has no inner classes.
 */
public class SplashScreen extends JDialog {

    public SplashScreen(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Nobody else shows the splash, so it shows itself, centred on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {

        splashImage = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N
        setUndecorated(true);

        // The image's name is read from SplashScreen.properties, which travels with this class.
        try {
            Properties resourceMap = new Properties();
            InputStream in = getClass().getResourceAsStream("resources/SplashScreen.properties");
            resourceMap.load(in);
            in.close();
            splashImage.setIcon(new ImageIcon(getClass().getResource("resources/" + resourceMap.getProperty("splashImage.icon")))); // NOI18N
        } catch (Exception ex) {
            Logger.getLogger(SplashScreen.class.getName()).log(Level.SEVERE, null, ex);
        }
        splashImage.setName("splashImage"); // NOI18N
        getContentPane().add(splashImage);

        pack();
    }
    // Variables declaration - do not modify
    private JLabel splashImage;
    // End of variables declaration
}
