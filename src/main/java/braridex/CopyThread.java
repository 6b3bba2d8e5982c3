/*
 * Copies the selected vault entries, single files or whole directory trees, unchanged into a
 * target directory as a background task of the application framework. It drives the main view's
 * progress bar, busy icon and status text while it runs. doInBackground first counts the files to
 * size the progress bar, then passes each entry to CopyDirectory or CopyFile, which recurse and
 * share the progress counter, the replace choice and the cancel flag. Names are decrypted only for
 * display; copied files keep their stored names and contents. When the work ends, succeeded lists
 * any failed entries and resets the status bar.
 */
package braridex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class CopyThread extends org.jdesktop.application.Task<Object, Void>
{
	private BrariDexView view;
	private File[] files;
	/**
	 * Target directory; every output path is built as the parent path plus the separator plus the
	 * entry's name.
	 */
	private String dir;
	// 0 = ask before replacing, 1 = replace all, -1 = skip all existing files
	private int confirmFileReplace = 0;
	private boolean cancelAll = false;
	private int progress = 0;
	private List<String> failedFiles = new ArrayList<String>();
	/**
	 * A separate helper that receives the view's password and is used here only to turn stored
	 * names into readable ones for messages.
	 */
	private BrariDexHelper pch = new BrariDexHelper("AES");

	CopyThread (org.jdesktop.application.Application app, File[] files, String dir)
	{
		super(app);
		BrariDexApp pApp = (BrariDexApp) getApplication();
		view = (BrariDexView) pApp.getMainView();
		pch.setPassword(BrariDexView.pch.getPassword());
		this.files = files;
		this.dir = dir;
	}

	@Override protected Object doInBackground()
	{
		// The busy animation starts from its first frame only if it is not already running.
		if(!view.busyIconTimer.isRunning())
		{
			view.statusAnimationLabel.setIcon(view.busyIcons[0]);
			view.busyIconIndex = 0;
			view.busyIconTimer.start();
		}
		view.progressBar.setVisible(true);
		// The bar stays indeterminate while counting because the total is not known yet; for
		// example, two files plus a directory counted as 5 give a maximum of 7.
		view.progressBar.setIndeterminate(true);
		progress = 0;
		int maxFilesToCopy = 0;

		// Count the number of files in this vault
		for (File input : files)
		{
			if(input.isDirectory())
			{
				maxFilesToCopy += view.CountVaultFiles(input);
			}
			else
			{
				maxFilesToCopy++;
			}
		}
		
		view.progressBar.setIndeterminate(false);
		view.progressBar.setValue(progress);
		view.progressBar.setMaximum(maxFilesToCopy);

		try
		{
			failedFiles = new ArrayList<String>();

			for (File input : files)
			{
				if(input.isDirectory())
				{
					if(!CopyDirectory(input, dir))
					{
						// A false result after "Cancel all" ends the task at once; any other false
						// result records the entry as failed, and the loop moves on.
						if(cancelAll)
							return null;

						failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
					}
				}
				else if(input.isFile())
				{
					if(!CopyFile(input, dir))
					{
						if(cancelAll)
							return null;

						failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
					}
				}
			}
		}
		catch(Exception ex)
		{
			Logger.getLogger(CopyThread.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	@Override protected void succeeded(Object result)
	{
		// This runs after doInBackground returns, including an early return for "Cancel all", so
		// entries that failed before the cancel are still reported.
		if(!failedFiles.isEmpty())
		{
			StringBuffer fileList = new StringBuffer();

			for(String name : failedFiles)
			{
				fileList.append(name + "\n");
			}

			JOptionPane.showMessageDialog(null, "The following directories/files failed to be copied into " + dir + ":\n\n" + fileList.toString(), "Failed Directories/Files", JOptionPane.ERROR_MESSAGE);
		}

		view.busyIconTimer.stop();
		view.statusAnimationLabel.setIcon(view.idleIcon);
		view.progressBar.setVisible(false);
		view.progressBar.setValue(0);
		view.statusMessageLabel.setText("Ready");
	}

	/**
	 * Creates a same-named directory under parentDir if it is absent, then copies its contents
	 * recursively. Child failures are added to failedFiles here and do not make this call return
	 * false; it returns false only after an exception, such as listFiles returning null, or after
	 * "Cancel all".
	 */
	protected boolean CopyDirectory(File input, String parentDir)
	{
		try
		{
			String curDirName = parentDir + File.separator + input.getName();
			File curDir = new File(curDirName);

			if(!curDir.exists())
			{
				curDir.mkdir();
			}

			File[] inputFiles = input.listFiles();

			for (File file : inputFiles)
			{
				if(file.isDirectory())
				{
					if(!CopyDirectory(file, curDirName))
					{
						if(cancelAll)
							return false;

						failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(file.getName())));
					}
				}
				else if(file.isFile())
				{
					if(!CopyFile(file, curDirName))
					{
						if(cancelAll)
							return false;

						failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(file.getName())));
					}
				}
			}

			return true;
		}
		catch(Exception ex)
		{
			Logger.getLogger(CopyThread.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
  	}

	/**
	 * Copies one file byte for byte into parentDir under the same name. It returns true when the
	 * file is copied or skipped by the user's choice, and false on an exception or "Cancel all".
	 */
	protected boolean CopyFile(File input, String parentDir)
	{
		try
		{
			view.progressBar.setIndeterminate(false);
			// Progress advances before the existence check, so skipped files still move the bar
			// toward the counted maximum.
			view.progressBar.setValue(++progress);
			view.statusMessageLabel.setText("Copying " + input.getName());

			String output = parentDir + File.separator + input.getName();
			File newFile = new File(output);

			if(newFile.exists()) 
			{
				// "No to all" was chosen earlier, so the file is skipped quietly and reported as a
				// success.
				if(confirmFileReplace == -1)
					return true;
				else if(confirmFileReplace == 0)
				{
					// Choice indices run from 0 to 4 in this order, and "No" has the focus.
					// Closing the dialog returns -1 and skips the file, as "No" does.
					Object [] options = { "Yes", "Yes to all", "No", "No to all", "Cancel all" };
					StringBuffer label = new StringBuffer();
					label.append("This folder already contains a file named '" + BrariDexTools.RemoveTag(pch.DecryptFilename(newFile.getName())) + "'.\n\n\n");
					label.append("Would you like to replace the existing file\n\n");
					// The sizes shown are each file's length less 32 bytes.
					label.append("    " + BrariDexTools.GetHumanReadableFileSize(newFile.length() - 32L) + "\n    modified: " + new java.util.Date(newFile.lastModified()).toString() + "\n\n");
					label.append("with this one?\n\n");
					label.append("    " + BrariDexTools.GetHumanReadableFileSize(input.length() - 32L) + "\n    modified: " + new java.util.Date(input.lastModified()).toString() + "\n\n");

					int selection = JOptionPane.showOptionDialog(null, label, "Confirm File Replace", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);

					// "Yes" (0) has no case and falls out of the switch, so only this file is
					// overwritten; "Yes to all" also overwrites and stops any further prompts.
					switch(selection)
					{
						case 1: confirmFileReplace = 1; break;
						case JOptionPane.CLOSED_OPTION:
						case 2: return true;
						case 3: confirmFileReplace = -1; return true;
						case 4: cancelAll = true; return false;
					}
				}
			}

			// Opening the output stream truncates any existing target before the copy starts.
			try (FileChannel in = new FileInputStream(input).getChannel();
				FileChannel out = new FileOutputStream(newFile).getChannel())
			{
				long count = 0L;
				// transferFrom may move fewer bytes than requested, so the loop resumes from count
				// until it reaches size; an empty file has size 0 and ends after one call.
				long size = in.size();

				while((count += out.transferFrom(in, count, size - count)) < size);
			}
			newFile = new File(output);
			// The copy takes the source file's modification time.
			newFile.setLastModified(input.lastModified());
			return true;
		}
		catch(Exception ex)
		{
			Logger.getLogger(CopyThread.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	} 
}
