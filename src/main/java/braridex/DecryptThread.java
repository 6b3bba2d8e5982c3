/*
 * Exports the selected vault entries into a plain directory as a background task of the
 * application framework. Each file is decrypted, and each file and directory is written under its
 * decrypted name with the tag removed. doInBackground counts the files to size the progress bar,
 * then passes each entry to ExportDirectory or ExportFile, which recurse and share the progress
 * counter, the replace choice and the cancel flag. Entries that fail are collected by their
 * readable names and shown in one error dialog by succeeded, which also returns the main view's
 * status bar to idle.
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

public class DecryptThread extends org.jdesktop.application.Task<Object, Void>
{
	private BrariDexView view;
	private File[] files;
	private String dir;
	// 0 = ask before replacing, 1 = replace all, -1 = skip all existing files
	private int confirmFileReplace = 0;
	private boolean cancelAll = false;
	private int progress = 0;
	private List<String> failedFiles = new ArrayList<String>();
	/**
	 * A separate helper set to the view's password; it decrypts both the names and the file
	 * contents.
	 */
	private BrariDexHelper pch = new BrariDexHelper("AES");

	DecryptThread (org.jdesktop.application.Application app, File[] files, String dir)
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
		if(!view.busyIconTimer.isRunning())
		{
			view.statusAnimationLabel.setIcon(view.busyIcons[0]);
			view.busyIconIndex = 0;
			view.busyIconTimer.start();
		}
		view.progressBar.setVisible(true);
		view.progressBar.setIndeterminate(true);
		progress = 0;
		int maxFilesToExport = 0;

		// Count the number of files to be exported
		for (File input : files)
		{
			if(input.isDirectory())
			{
				// A directory adds the count returned by the view's CountVaultFiles, and every
				// other entry counts as one.
				maxFilesToExport += view.CountVaultFiles(input);
			}
			else
			{
				maxFilesToExport++;
			}
		}

		view.progressBar.setIndeterminate(false);
		view.progressBar.setValue(progress);
		view.progressBar.setMaximum(maxFilesToExport);

		try
		{
			failedFiles = new ArrayList<String>();

			for (File input : files)
			{
				if(input.isDirectory())
				{
					if(!ExportDirectory(input, dir))
					{
						// "Cancel all" stops the task here; any other failure is recorded, and the
						// next entry continues.
						if(cancelAll)
							return null;

						failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
					}
				}
				else if(input.isFile())
				{
					if(!ExportFile(input, dir))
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
			Logger.getLogger(DecryptThread.class.getName()).log(Level.SEVERE, null, ex);
		}

		return null;
	}

	@Override protected void succeeded(Object result)
	{
		// Because this runs after doInBackground returns, a cancelled export still reports the
		// entries that had already failed.
		if(!failedFiles.isEmpty())
		{
			StringBuffer fileList = new StringBuffer();

			for(String name : failedFiles)
			{
				fileList.append(name + "\n");
			}

			JOptionPane.showMessageDialog(null, "The following directories/files failed to be exported into " + dir + ":\n\n" + fileList.toString(), "Failed Directories/Files", JOptionPane.ERROR_MESSAGE);
		}

		view.busyIconTimer.stop();
		view.statusAnimationLabel.setIcon(view.idleIcon);
		view.progressBar.setVisible(false);
		view.progressBar.setValue(0);
		view.statusMessageLabel.setText("Ready");
	}

	/**
	 * Recreates the directory under its readable name and then exports its children into it. Child
	 * failures are recorded here and do not make this call fail; it returns false only on an
	 * exception, including a null from listFiles, or on "Cancel all".
	 */
	protected boolean ExportDirectory(File input, String parentDir)
	{
		try
		{
			String curDirName = parentDir + File.separator + BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName()));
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
					if(!ExportDirectory(file, curDirName))
					{
						if(cancelAll)
							return false;

						failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(file.getName())));
					}
				}
				else if(file.isFile())
				{
					if(!ExportFile(file, curDirName))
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
			Logger.getLogger(DecryptThread.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
  	}

	/**
	 * Decrypts one file into parentDir under its readable name. It returns true when the file is
	 * written or skipped by the user's choice, and false on an exception or "Cancel all".
	 */
	protected boolean ExportFile(File input, String parentDir)
	{
		try
		{
			view.progressBar.setIndeterminate(false);
			// The file is counted before any skip, so the bar still reaches its maximum.
			view.progressBar.setValue(++progress);
			view.statusMessageLabel.setText("Decrypting " + BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));

			// The target name is the decrypted name without its tag, so the existence check
			// compares against files already in the export folder under their readable names.
			String output = parentDir + File.separator + BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName()));
			File newFile = new File(output);

			if(newFile.exists())
			{
				if(confirmFileReplace == -1)
					return true;
				else if(confirmFileReplace == 0)
				{
					// Choice indices run from 0 to 4 in this order, with "No" as default. A closed
					// dialog returns -1 and skips the file, as "No" does.
					Object [] options = { "Yes", "Yes to all", "No", "No to all", "Cancel all" };
					StringBuffer label = new StringBuffer();
					label.append("This folder already contains a file named '" + newFile.getName() + "'.\n\n\n");
					label.append("Would you like to replace the existing file\n\n");
					// The existing file's full length is shown, while the vault file's length is
					// shown less 32 bytes.
					label.append("    " + BrariDexTools.GetHumanReadableFileSize(newFile.length()) + "\n    modified: " + new java.util.Date(newFile.lastModified()).toString() + "\n\n");
					label.append("with this one?\n\n");
					label.append("    " + BrariDexTools.GetHumanReadableFileSize(input.length() - 32L) + "\n    modified: " + new java.util.Date(input.lastModified()).toString() + "\n\n");

					int selection = JOptionPane.showOptionDialog(null, label, "Confirm File Replace", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);

					// "Yes" (0) has no case and overwrites this one file; "Yes to all" overwrites
					// and suppresses later prompts.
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

			// Non-empty files go through the helper's DecryptFile; an empty input is copied
			// through channels, which just creates an empty output file because size is 0.
			if(input.length() > 0)
				pch.DecryptFile(input.getAbsolutePath(), output);
			else
			{
				try (FileChannel in = new FileInputStream(input).getChannel();
					FileChannel out = new FileOutputStream(newFile).getChannel())
				{
					long count = 0L;
					long size = in.size();

					while((count += out.transferFrom(in, count, size - count)) < size);
				}
			}

			newFile = new File(output);
			// The exported file keeps the vault file's modification time.
			newFile.setLastModified(input.lastModified());
			return true;
		}
		catch(Exception ex)
		{
			Logger.getLogger(DecryptThread.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	} 
}
