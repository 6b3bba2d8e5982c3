/*
 * A panel that asks for a favourite's name and vault path, with two labelled text fields in a
 * two-column form. The labels stay at their natural width, and the fields take up all extra width.
 */
package braridex;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel for adding or editing one favourite: its name and its vault path. Its text fields are
 * public, so ManageFavourites reads and fills them directly.
 */
public class AddFavourites extends javax.swing.JPanel {

    /** Creates new form AddFavourites */
    public AddFavourites() {
        // The components are created here, so both public fields stay null until the constructor
        // has run.
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        vaultName = new JTextField();
        jLabel2 = new JLabel();
        vaultPath = new JTextField();

        setName("Form"); // NOI18N

        jLabel1.setText("Name:");
        jLabel1.setName("jLabel1"); // NOI18N

        vaultName.setName("vaultName"); // NOI18N

        jLabel2.setText("Vault path:");
        jLabel2.setName("jLabel2"); // NOI18N

        vaultPath.setName("vaultPath"); // NOI18N

        // GroupLayout adds each component to the panel when a group first names it. That makes
        // vaultName the panel's first text field and vaultPath its second, and a caller that fills
        // the fields in component order gives the name first.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The fields prefer 320 pixels of width and may grow without limit, so widening the panel
        // widens only the fields.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(vaultName, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(vaultPath, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)))
        );
        // Each label shares a baseline with its field. The fields are held at their preferred
        // height, so extra height never stretches them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(vaultName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(vaultPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
    }

    // Variables declaration - do not modify
    private JLabel jLabel1;
    private JLabel jLabel2;
    public JTextField vaultName;
    public JTextField vaultPath;
    // End of variables declaration
}
