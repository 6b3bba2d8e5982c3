/*
 * Builds a Swing options panel with two groups of radio buttons: one picks where the vault lives
 * and one picks the temporary directory. Each group has a text field and a browse button for a
 * path the user chooses. Labels, tooltips and button actions are looked up from the application
 * framework's resource and action maps, by component name and by method name. Each browse action
 * opens a directories-only chooser; on approval it writes the absolute path into the matching
 * field and selects that group's user option. The radio buttons and text fields are public, so
 * surrounding code can read the chosen settings once the panel has been shown.
 */
package braridex;

import java.io.File;

import javax.swing.JFileChooser;

import org.jdesktop.application.Action;

/**
 * Panel of advanced settings whose only fields are the components that initComponents creates and
 * lays out.
 */
public class AdvancedOptions extends javax.swing.JPanel {

    /** Creates new form AdvancedOptions */
    public AdvancedOptions() {
        // Must run before any field is read, because every component field stays null until this
        // call creates it.
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each ButtonGroup keeps at most one of its radio buttons selected, so choosing one option
        // clears the others in the same group.
        tempDir = new javax.swing.ButtonGroup();
        vaultDir = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        systemTemp = new javax.swing.JRadioButton();
        userTemp = new javax.swing.JRadioButton();
        appTemp = new javax.swing.JRadioButton();
        jButton2 = new javax.swing.JButton();
        tempDirectory = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        vaultDirectory = new javax.swing.JTextField();
        appVault = new javax.swing.JRadioButton();
        userVault = new javax.swing.JRadioButton();
        jButton1 = new javax.swing.JButton();

        // setName gives each component the key that the application framework uses to find its
        // resources, such as "systemTemp.text".
        setName("Form"); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Temporary directory"));
        jPanel1.setName("jPanel1"); // NOI18N

        // Adding systemTemp, userTemp and appTemp to tempDir makes the three temporary-directory
        // choices mutually exclusive.
        tempDir.add(systemTemp);
        // Text and tooltips come from this class's resource map, keyed as componentName.property,
        // so the wording can change without touching this code.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(braridex.BrariDexApp.class).getContext().getResourceMap(AdvancedOptions.class);
        systemTemp.setText(resourceMap.getString("systemTemp.text")); // NOI18N
        systemTemp.setToolTipText(resourceMap.getString("systemTemp.toolTipText")); // NOI18N
        systemTemp.setName("systemTemp"); // NOI18N

        tempDir.add(userTemp);
        userTemp.setText(resourceMap.getString("userTemp.text")); // NOI18N
        userTemp.setToolTipText(resourceMap.getString("userTemp.toolTipText")); // NOI18N
        userTemp.setName("userTemp"); // NOI18N

        tempDir.add(appTemp);
        // appTemp is the initial choice for the temporary directory; systemTemp and userTemp start
        // unselected.
        appTemp.setSelected(true);
        appTemp.setText(resourceMap.getString("appTemp.text")); // NOI18N
        appTemp.setToolTipText(resourceMap.getString("appTemp.toolTipText")); // NOI18N
        appTemp.setName("appTemp"); // NOI18N

        // The action map holds this instance's @Action methods, and the key passed to get is the
        // method name, so BrowseTemp and BrowseVault must keep those names for the buttons to find
        // their actions.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(braridex.BrariDexApp.class).getContext().getActionMap(AdvancedOptions.class, this);
        jButton2.setAction(actionMap.get("BrowseTemp")); // NOI18N
        jButton2.setName("jButton2"); // NOI18N

        // The initial field text also comes from the resource map and is only a starting value;
        // BrowseTemp overwrites it when a directory is chosen.
        tempDirectory.setText(resourceMap.getString("tempDirectory.text")); // NOI18N
        tempDirectory.setName("tempDirectory"); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // userTemp, the path field and its button share one row; the field's preferred width of
        // 435 with an unlimited maximum lets it absorb any extra width while the buttons keep
        // their own sizes.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(appTemp)
                    .addComponent(systemTemp)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(userTemp)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tempDirectory, javax.swing.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)))
                .addContainerGap())
        );
        // Vertically appTemp comes first, then systemTemp, then a row where userTemp and the field
        // align on their text baseline next to the browse button.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(appTemp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(systemTemp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton2)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(userTemp)
                        .addComponent(tempDirectory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The first panel's title is a literal string, but this vault border title is read from
        // the resource map.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel2.border.title"))); // NOI18N
        jPanel2.setName("jPanel2"); // NOI18N

        vaultDirectory.setText(resourceMap.getString("vaultDirectory.text")); // NOI18N
        vaultDirectory.setName("vaultDirectory"); // NOI18N

        vaultDir.add(appVault);
        // appVault starts selected, so the vault location defaults to the application option until
        // the user browses for a directory.
        appVault.setSelected(true);
        appVault.setText(resourceMap.getString("appVault.text")); // NOI18N
        appVault.setToolTipText(resourceMap.getString("appVault.toolTipText")); // NOI18N
        appVault.setName("appVault"); // NOI18N

        vaultDir.add(userVault);
        userVault.setText(resourceMap.getString("userVault.text")); // NOI18N
        userVault.setToolTipText(resourceMap.getString("userVault.toolTipText")); // NOI18N
        userVault.setName("userVault"); // NOI18N

        // jButton1 takes BrowseVault from the same action map that was created above for jButton2.
        jButton1.setAction(actionMap.get("BrowseVault")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(appVault)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(userVault)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(vaultDirectory, javax.swing.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        // Here userVault, its button and its field all share one baseline row, and a trailing gap
        // of at least 18 pads the bottom.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(appVault)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(userVault)
                    .addComponent(jButton1)
                    .addComponent(vaultDirectory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        // The outer layout places the vault panel above the temporary directory panel, separated
        // by a fixed 18-pixel gap, and stretches both to the full width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

	@Action
	public void BrowseVault()
	{
		JFileChooser fd = new JFileChooser();
		// The chooser opens in the process's working directory, and that directory is also
		// preselected.
		fd.setCurrentDirectory(new File("."));
		fd.setDialogTitle("Select directory");
		// Allowing only directories and dropping the accept-all filter keeps the chooser limited
		// to folders.
		fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fd.setAcceptAllFileFilterUsed(false);
		fd.setSelectedFile(new File("."));

		// With a null parent the modal dialog is not attached to this panel; the call blocks until
		// the user closes it.
		int stat = fd.showOpenDialog(null);

		// Cancelling or closing the dialog leaves both the field and the radio selection
		// untouched.
		if(stat == JFileChooser.APPROVE_OPTION)
		{
			vaultDirectory.setText(fd.getSelectedFile().getAbsolutePath());
			// Selecting userVault ties the browsed path to the option that uses it, and the group
			// deselects appVault.
			userVault.setSelected(true);
		}
	}

	/**
	 * Follows the same steps as BrowseVault, but fills tempDirectory and selects userTemp; it is
	 * bound to jButton2.
	 */
	@Action
	public void BrowseTemp()
	{
		JFileChooser fd = new JFileChooser();
		fd.setCurrentDirectory(new File("."));
		fd.setDialogTitle("Select directory");
		fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fd.setAcceptAllFileFilterUsed(false);
		fd.setSelectedFile(new File("."));

		int stat = fd.showOpenDialog(null);

		if(stat == JFileChooser.APPROVE_OPTION)
		{
			tempDirectory.setText(fd.getSelectedFile().getAbsolutePath());
			userTemp.setSelected(true);
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JRadioButton appTemp;
    /**
     * The public fields are the panel's output: callers read the selected radio buttons and the
     * two path fields directly.
     */
    public javax.swing.JRadioButton appVault;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    public javax.swing.JRadioButton systemTemp;
    /**
     * The button groups stay private; a selection is read through the public radio buttons
     * instead.
     */
    private javax.swing.ButtonGroup tempDir;
    public javax.swing.JTextField tempDirectory;
    public javax.swing.JRadioButton userTemp;
    public javax.swing.JRadioButton userVault;
    private javax.swing.ButtonGroup vaultDir;
    public javax.swing.JTextField vaultDirectory;
    // End of variables declaration//GEN-END:variables
    
}
