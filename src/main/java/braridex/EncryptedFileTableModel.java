/*
 * Table model for the entries of one vault directory, with the columns Name, Size, Type and Date
 * Modified. SetDirectory keeps the encrypted names of entries whose decrypted name carries the
 * tag, and getValueAt decrypts and inspects each entry on demand. The column listener writes
 * sortCol and isSortAsc and reorders filenames. The header renderer and the Arrow icon read those
 * fields to mark the sort column.
 */
package braridex;

import java.awt.Component;
import java.awt.Graphics;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class EncryptedFileTableModel extends AbstractTableModel {

    /**
     * Model index of the sort column, as stored by the header click listener.
     */
    protected int sortCol = 0;
    protected boolean isSortAsc = true;
    protected File dir;
    /**
     * Stored encrypted names, not display names; row order is the order of this list.
     */
    protected List<String> filenames;
    protected String[] columnNames = new String[]{"Name", "Size", "Type", "Date Modified"};
    protected Class[] columnClasses = new Class[]{String.class, String.class, String.class, String.class};

    public EncryptedFileTableModel(File dir) {
        SetDirectory(dir);
    }

    public void SetDirectory(File dir) {
        try {
            this.dir = dir;
            // list gives null for a path that is not a readable directory; the loop then throws
            // after filenames was reset, so the table is empty.
            String[] files = dir.list();
            filenames = new ArrayList<String>();
            for (String file : files) {
                // Entries whose decrypted name lacks the tag are left out, so untagged entries in
                // the directory never show.
                if (BrariDexTools.HasTag(BrariDexView.pch.DecryptFilename(file))) {
                    filenames.add(file);
                }

            }
        } catch (Exception ex) {
            // On a listing or decryption error, the rows gathered so far are kept and shown.
            Logger.getLogger(EncryptedFileTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Fired outside the try, so the table redraws even after an error.
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return filenames.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    /**
     * Decrypts the name on every call; an exception, or a column past 3, yields null.
     */
    public Object getValueAt(int row, int col) {
        try {
            File f = new File(dir, filenames.get(row));
            String filename = BrariDexTools.RemoveTag(BrariDexView.pch.DecryptFilename(filenames.get(row)));
            switch (col) {
                case 0:
                    return filename;
                case 1: // Size
                    if (f.isDirectory()) {
                        return new String("");
                    } else {
                        // Shows the length less 32 bytes, never below zero: a 1056-byte file is
                        // given as 1024 bytes and a 20-byte file as 0.
                        return BrariDexTools.GetHumanReadableFileSize(Math.max(0, f.length() - 32L));
                    }
                case 2: // Type
                    if (f.isDirectory()) {
                        return new String("File Folder");
                    } else {
                        // Type is the text after the last dot of the decrypted name, as in the
                        // comparator, but folders read "File Folder" here without the sorting
                        // prefix.
                        int index = filename.lastIndexOf(".");
                        if (index == -1) {
                            return new String("File");
                        }
                        return filename.substring(index + 1);
                    }
                case 3:
                    return new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(new Date(f.lastModified())).toString();
                default:
            }
        } catch (Exception ex) {
            Logger.getLogger(EncryptedFileTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    protected static class Arrow implements Icon {

        private boolean descending;
        private int size;
        private int priority;

        public Arrow(boolean descending, int size, int priority) {
            this.descending = descending;
            this.size = size;
            this.priority = priority;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // In a compound sort, make each succesive triangle 20%
            // smaller than the previous one.
            int dx = (int) (size / 2 * Math.pow(0.8, priority));
            int dy = dx;
            // Align icon (roughly) with font baseline.
            y = y + 5 * size / 7 - dy;
            if (descending) {
                new BasicArrowButton(BasicArrowButton.SOUTH).paintTriangle(g, x + dx, y, size / 2, BasicArrowButton.SOUTH, false);
            } else {
                new BasicArrowButton(BasicArrowButton.NORTH).paintTriangle(g, x + dx, y, size / 2, BasicArrowButton.NORTH, false);
            }
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }
    }

    /**
     * Only the sort column gets an arrow, pointing down when descending; priority is always 0
     * here, so the arrow is drawn at full size.
     */
    protected Icon getHeaderRendererIcon(int column, int size) {
        if (column == sortCol) {
            return new Arrow(!isSortAsc, size, 0);
        }
        return null;
    }

    protected class EncryptedFileTableSortableHeaderRenderer implements TableCellRenderer {

        private TableCellRenderer tableCellRenderer;

        public EncryptedFileTableSortableHeaderRenderer(TableCellRenderer tableCellRenderer) {
            this.tableCellRenderer = tableCellRenderer;
        }

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            Component c = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {
                JLabel l = (JLabel) c;
                // Placing the text on the left puts the arrow after the column title.
                l.setHorizontalTextPosition(JLabel.LEFT);
                // The renderer receives a view column index, which is converted to the model index
                // that sortCol uses, so the arrow follows a moved column.
                int modelColumn = table.convertColumnIndexToModel(column);
                l.setIcon(getHeaderRendererIcon(modelColumn, l.getFont().getSize()));
            }
            return c;
        }
    }
}
