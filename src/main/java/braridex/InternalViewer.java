/*
 * Dialog that shows text read from a stream as plain, read-only text in a scrollable editor pane.
 * The constructor builds the layout first, then reads the whole stream into a new plain document.
 * A read error is logged, and the dialog is still built with whatever the pane holds.
 */
package braridex;

import java.awt.Frame;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.text.PlainDocument;

public class InternalViewer extends JDialog {

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JEditorPane textViewer;

    public InternalViewer(Frame parent, boolean modal, InputStream in) {
        super(parent, modal);
        initComponents();
        try {
            textViewer.setEditable(false);
            textViewer.read(in, new PlainDocument());
        } catch (Exception ex) {
            Logger.getLogger(InternalViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        textViewer = new javax.swing.JEditorPane();

        // Closing the dialog disposes it and releases its window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        textViewer.setMinimumSize(new java.awt.Dimension(24, 24));
        textViewer.setName("textViewer"); // NOI18N
        jScrollPane1.setViewportView(textViewer);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The pane starts at 510 by 292 and can grow without limit in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE));

        pack();
    }
}
