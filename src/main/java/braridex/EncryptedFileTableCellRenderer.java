/*
 * Renders file-table cells through the default renderer. On the first model column of an
 * EncryptedFileTableModel, it checks the file on disk and shows the look-and-feel's folder or file
 * icon.
 */
package braridex;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the file table's cells, with the look-and-feel's folder or file icon beside the Name.
 */
public class EncryptedFileTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The same label is reused for every cell, so the icon is cleared first; otherwise other
        // columns would show the last icon drawn.
        label.setIcon(null);
        // View indices are converted to model indices so that sorting or moving columns still
        // finds the right name.
        if (table.convertColumnIndexToModel(column) == 0 && table.getModel() instanceof EncryptedFileTableModel) {
            EncryptedFileTableModel model = (EncryptedFileTableModel) table.getModel();
            File file = new File(model.dir, model.filenames.get(table.convertRowIndexToModel(row)));
            label.setIcon(UIManager.getIcon(file.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon"));
        }
        return label;
    }
}
