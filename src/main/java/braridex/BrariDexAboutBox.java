/*
 * The modal About dialog shows the title, description, version and vendor from the application's
 * resource map, with a Close button bound to a framework action. The constructor builds everything
 * through initComponents and then makes Close the default button. Both the button and the window's
 * own close box end in dispose.
 */
package braridex;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The Help > About dialog: the application's title, version, vendor and description, all read
 * from the application's resources.
 */
public class BrariDexAboutBox extends JDialog {

    /**
     * The dialog is modal, so a caller's setVisible(true) blocks until the dialog is disposed.
     */
    public BrariDexAboutBox(JFrame parent) {
        super(parent);
        initComponents();
        // With Close as the default button, pressing Enter anywhere in the dialog closes it.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * The method's name must match the key looked up in the action map below, or the Close button
     * ends up with no action.
     */
    @Action
    public void closeAboutBox() {
        // Disposing the dialog ends its modal loop, and control returns to the caller that showed
        // it.
        dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Only closeButton is kept in a field, because the constructor needs it after
        // initComponents. The labels are filled once and never touched again.
        closeButton = new JButton();
        JLabel appTitleLabel = new JLabel();
        JLabel versionLabel = new JLabel();
        JLabel appVersionLabel = new JLabel();
        JLabel vendorLabel = new JLabel();
        JLabel appVendorLabel = new JLabel();
        JLabel appDescLabel = new JLabel();

        // Closing the window through its frame disposes it, the same way the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The about box's own resources fall back on BrariDexApp's, where the Application.* keys
        // are.
        ResourceMap resourceMap = Application.getInstance(BrariDexApp.class).getContext().getResourceMap(BrariDexAboutBox.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        setModal(true);
        setName("aboutBox"); // NOI18N
        // Since resizing is off, the size chosen by pack() at the end stays fixed.
        setResizable(false);

        // The action map is bound to this instance, so closeAboutBox disposes this dialog and no
        // other.
        javax.swing.ActionMap actionMap = Application.getInstance(BrariDexApp.class).getContext().getActionMap(BrariDexAboutBox.class, this);
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        // The title keeps its current style, adds bold, and grows by four points; a 12-point plain
        // font, for example, becomes 16-point bold.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setText(resourceMap.getString("Application.title")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        // deriveFont with only a style keeps the size, so these labels become bold at their normal
        // size.
        versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | java.awt.Font.BOLD));
        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N

        appVersionLabel.setText(resourceMap.getString("Application.version")); // NOI18N
        appVersionLabel.setName("appVersionLabel"); // NOI18N

        vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getStyle() | java.awt.Font.BOLD));
        vendorLabel.setText(resourceMap.getString("vendorLabel.text")); // NOI18N
        vendorLabel.setName("vendorLabel"); // NOI18N

        appVendorLabel.setText(resourceMap.getString("Application.vendor")); // NOI18N
        appVendorLabel.setName("appVendorLabel"); // NOI18N

        appDescLabel.setText(resourceMap.getString("Application.description")); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Across the dialog, the title, the description and a two-column block of caption and
        // value for version and vendor share one left edge. The Close button is aligned to the
        // right edge. The description prefers 266 pixels and can widen.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(appTitleLabel)
                    .addComponent(appDescLabel, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(versionLabel)
                            .addComponent(vendorLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(appVersionLabel)
                            .addComponent(appVendorLabel)))
                    .addComponent(closeButton, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Down the dialog, the rows are stacked in order. The gap above Close is 19 pixels by
        // preference and may grow, which keeps the button at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appTitleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(appDescLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(versionLabel)
                    .addComponent(appVersionLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(vendorLabel)
                    .addComponent(appVendorLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // pack() has to come after both layout groups are set, because it sizes the dialog from
        // their preferred sizes.
        pack();
    }

    // Variables declaration - do not modify
    private JButton closeButton;
    // End of variables declaration
}
