/*
 * One archive holding a.txt and the folder sub is built once and shared by every test. Each run
 * starts it in a fresh JVM, where ArchiveDriver answers its dialogs and prints what they show. The
 * tests then check that printed log and the files left on disk.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A self-decrypting archive made from a.txt and the folder sub, run as java -jar runs it. */
class ArchiveTest {

    /**
     * The chooser is given "arch", but the tests read the archive at arch.jar.
     */
    static File archive = new File(Gui.WORK, "arch.jar");
    static BrariDexView view;

    @BeforeAll
    static void makeArchive() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.store("pw", "sub/b.txt", "in sub");
        view = Gui.start("pw");
        Gui.select(view, "a.txt", "sub");
        // The action opens a modal chooser, so it runs later on the event thread; waiting for it
        // here would block the test.
        Gui.later(view::SelfDecryptArchiveTable);
        Gui.choose("Select self-decrypting archive file", new File(Gui.WORK, "arch"));
        // Waiting for Ready makes sure the archive is fully written before any test runs it.
        Gui.ready(view);
    }

    /** Runs the archive in a JVM whose class path holds it and the driver that answers it. */
    static String run(File jar, File dir, String... answers) throws Exception {
        dir.mkdirs();
        // This is the folder or jar holding the compiled test classes, so that the child JVM can
        // load ArchiveDriver next to the archive.
        String driver = new File(ArchiveDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The child runs on the same Java installation as the tests.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", jar.getPath() + File.pathSeparator + driver, ArchiveDriver.class.getName());
        // The answers become ArchiveDriver's arguments: the password, the output folder, and
        // optionally the file to watch for.
        pb.command().addAll(java.util.List.of(answers));
        File shown = new File(dir, "shown.log");
        Process p = pb.directory(dir).redirectErrorStream(true).redirectOutput(shown).start();
        boolean done = p.waitFor(60, TimeUnit.SECONDS);
        // The process is killed whether or not it finished, so a hung archive never outlives the
        // test.
        p.destroyForcibly();
        assertTrue(done, "archive still running: " + Files.readString(shown.toPath()));
        return Files.readString(shown.toPath());
    }

    @Test
    void theArchiveRestoresPlainNamesAndContentsWithThePassword() throws Exception {
        File out = new File(Gui.WORK, "out");
        String shown = run(archive, new File(Gui.WORK, "run"), "pw", out.getPath());
        assertTrue(shown.contains("2 files were successfully decrypted to " + out.getPath()), shown);
        assertEquals("hello", Files.readString(new File(out, "a.txt").toPath()));
        assertEquals("in sub", Files.readString(new File(out, "sub/b.txt").toPath()));
        // A second run into the same folder finds a.txt already there and must ask before
        // replacing it.
        shown = run(archive, new File(Gui.WORK, "run"), "pw", out.getPath());
        assertTrue(shown.contains("Confirm File Replace: This folder already contains a file named 'a.txt'"), shown);

        File wrong = new File(Gui.WORK, "wrong");
        // With the wrong password, nothing is decrypted, and the output folder is either absent or
        // empty.
        shown = run(archive, new File(Gui.WORK, "run"), "bad", wrong.getPath());
        assertTrue(shown.contains("No directory/file was decrypted"), shown);
        assertFalse(wrong.exists() && wrong.list().length > 0);

        // A file in place of the output folder stops the decryption with a message
        File notFolder = new File(Gui.WORK, "not-a-folder");
        Files.writeString(notFolder.toPath(), "");
        shown = run(archive, new File(Gui.WORK, "run"), "pw", notFolder.getPath());
        assertTrue(shown.contains("Decryption Failed: "), shown);
    }

    @Test
    void anArchiveThatCannotBeWrittenIsReported() throws Exception {
        Gui.select(view, "a.txt");
        Gui.later(view::SelfDecryptArchiveTable);
        Gui.choose("Select self-decrypting archive file", new File(Gui.WORK, "missing/arch"));
        assertTrue(Gui.message("Failed Directories/Files").startsWith("The following directories/files failed to be archived into "));
        Gui.answer("Failed Directories/Files", "OK");
        Gui.ready(view);
    }

    @Test
    void anArchiveWithAFileToOpenDecryptsThatFileIntoTheTempFolder() throws Exception {
        File opening = new File(Gui.WORK, "open.jar");
        // JarInputStream gives the manifest separately and leaves it out of the entries. The copy
        // therefore carries the changed manifest, with FileToOpen=sub/b.txt, plus every other
        // entry.
        try (JarInputStream in = new JarInputStream(new FileInputStream(archive))) {
            Manifest manifest = in.getManifest();
            manifest.getMainAttributes().putValue("FileToOpen", "sub/b.txt");
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(opening), manifest)) {
                for (JarEntry e; (e = in.getNextJarEntry()) != null; ) {
                    out.putNextEntry(new JarEntry(e.getName()));
                    in.transferTo(out);
                }
            }
        }
        File dir = new File(Gui.WORK, "opened");
        File opened = new File(dir, "BrariDexTemp/b.txt");
        // The output folder is left empty. The third argument is the path where the opened file
        // appears, and its appearance sends the driver back to the archive's window.
        String shown = run(opening, dir, "pw", "", opened.getPath());
        // The pattern accepts the content with or without a leading "edited", and it requires the
        // Delete? question to come after it.
        assertTrue(shown.matches("(?s).*opened: (edited)?in sub.*Delete\\?: Delete opened file and archive\\?.*"), shown);
        // Answering Yes removes both the opened file and the archive jar.
        assertFalse(opened.exists());
        assertFalse(opening.exists());
    }
}
