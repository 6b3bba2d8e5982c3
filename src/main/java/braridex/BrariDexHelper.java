/*
 * Encrypts and decrypts files, file streams and file names with a JCE Cipher, and overwrites and
 * deletes files. The static methods do the work in layers: the password overloads derive a key
 * with generateSecretKey, the algorithm overloads build a Cipher from a transformation string, and
 * the file-path overloads open the input and pass it to the stream versions. An instance holds an
 * algorithm, mode, padding, key and optional parameter spec. Its setters rebuild the Cipher and
 * key, and its instance methods check that both are set before delegating. With a spec, the caller
 * fixes the IV; without one, a random IV is encrypted and written as a file header.
 */
package braridex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

public class BrariDexHelper {

    /**
     * Rebuilt by setAlgorithm, setMode and setPadding; it stays null until setAlgorithm succeeds,
     * which the instance methods check.
     */
    private Cipher cipher = null;
    /**
     * Derived from the password in setPassword and used both for the data and for the IV header.
     */
    private SecretKey secKey = null;
    /**
     * When null, the file methods use the encrypted IV header format, while the filename methods
     * substitute defaultAlgorithmParameterSpec.
     */
    private AlgorithmParameterSpec spec = null;
    private String algorithm;
    private String mode;
    private String padding;
    private String password;

    /**
     * Default settings
     */
    public static final AlgorithmParameterSpec defaultAlgorithmParameterSpec = new IvParameterSpec(new byte[]{-46, -125, 31, 33, 7, -85, -31, 82, 28, 104, -103, -27, 43, 56, 98, -57});
    /**
     * Together with the mode and padding below, this forms the transformation
     * "AES/CFB/PKCS5Padding" that the AES constructor sets up.
     */
    public static final String defaultAlgorithm = "AES";
    public static final String defaultMode = "CFB";
    public static final String defaultPadding = "PKCS5Padding";

    /**
     * Default file chunk size for encryption and decryption.
     */
    public static final int defaultChunkSize = 65536;

    BrariDexHelper() {
    }

    BrariDexHelper(String algorithm) {

        try {

            // Any other name leaves algorithm, mode, padding and cipher null, so the instance
            // methods throw until setAlgorithm is called.
            if (algorithm.equals("AES")) {

                // The order matters here. setAlgorithm alone builds a bare "AES" Cipher, and
                // setMode still has a null padding, so the name stays "AES". Only setPadding
                // yields "AES/CFB/PKCS5Padding".
                this.setAlgorithm("AES");
                this.setMode("CFB");
                this.setPadding("PKCS5Padding");

            }

        } catch (Exception ex) {
            Logger.getLogger(BrariDexHelper.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * MD5 yields a 16-byte digest, so the key is 128 bits whatever the password length. The
     * password is encoded with the platform default charset, and any failure is logged and returns
     * null.
     */
    public static SecretKey generateSecretKey(String password, String algorithm) {

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            return new SecretKeySpec(md.digest(), algorithm);

        } catch (Exception ex) {
            Logger.getLogger(BrariDexHelper.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;

    }

    /**
     * The key is derived again on each call, so the same password always gives the same key.
     */
    public static void EncryptFile(String input, String output, String password, String algorithm, String mode, String padding, AlgorithmParameterSpec spec) throws Exception {

        EncryptFile(input, output, generateSecretKey(password, algorithm), algorithm, mode, padding, spec);

    }

    public static void DecryptFile(String input, String output, String password, String algorithm, String mode, String padding, AlgorithmParameterSpec spec) throws Exception {

        DecryptFile(input, output, generateSecretKey(password, algorithm), algorithm, mode, padding, spec);

    }

    public static void EncryptFile(String input, String output, SecretKey secKey, String algorithm, String mode, String padding, AlgorithmParameterSpec spec) throws Exception {

        // Mode and padding are appended only when both are non-null. For example, "AES", "CFB" and
        // "PKCS5Padding" give "AES/CFB/PKCS5Padding", while a null padding gives just "AES".
        EncryptFile(input, output, Cipher.getInstance(algorithm + (((mode != null) & (padding != null)) ? "/" + mode + "/" + padding : "")), secKey, spec);

    }

    public static void DecryptFile(String input, String output, SecretKey secKey, String algorithm, String mode, String padding, AlgorithmParameterSpec spec) throws Exception {

        DecryptFile(input, output, Cipher.getInstance(algorithm + (((mode != null) & (padding != null)) ? "/" + mode + "/" + padding : "")), secKey, spec);

    }

    public static void EncryptFile(String input, String output, Cipher cipher, SecretKey secKey, AlgorithmParameterSpec spec) throws Exception {

        // The try block closes the file; the stream method closes it as well, and a second close
        // of a FileInputStream has no effect.
        try (FileInputStream fis = new FileInputStream(input)) {
            EncryptFile(fis, output, cipher, secKey, spec);
        }

    }

    public static void DecryptFile(String input, String output, Cipher cipher, SecretKey secKey, AlgorithmParameterSpec spec) throws Exception {

        try (FileInputStream fis = new FileInputStream(input)) {
            DecryptFile(fis, output, cipher, secKey, spec);
        }

    }

    public static void EncryptFile(InputStream input, String output, Cipher cipher, SecretKey secKey, AlgorithmParameterSpec spec) throws Exception {

        int i;
        byte[] block;

        // With a caller-supplied spec the output holds only ciphertext, and the same spec must be
        // supplied to decrypt it.
        if (spec != null) {

            cipher.init(Cipher.ENCRYPT_MODE, secKey, spec);

            try (FileOutputStream fos = new FileOutputStream(output)) {
                CipherOutputStream cos = new CipherOutputStream(fos, cipher);

                block = new byte[defaultChunkSize];

                while ((i = input.read(block)) != -1) {
                    cos.write(block, 0, i);
                }

                // Closing the CipherOutputStream runs doFinal, which writes the last padded block;
                // the try block then closes fos.
                cos.close();
            }

            input.close();

        } else {

            //The generated IV is encrypted with the key and written ahead of the data.
            cipher.init(Cipher.ENCRYPT_MODE, secKey);
            // Initialising without a spec lets the provider choose a random IV, which is read back
            // here.
            byte[] iv = cipher.getIV();
            // With the usual default ECB and PKCS5 padding of the plain "AES" transformation, a
            // 16-byte IV encrypts to 32 bytes. That is the header size the decrypt methods read.
            Cipher cipherIV = Cipher.getInstance("AES");
            cipherIV.init(Cipher.ENCRYPT_MODE, secKey);
            iv = cipherIV.doFinal(iv);

            try (FileOutputStream fos = new FileOutputStream(output)) {
                // The header goes straight to fos before the cipher stream wraps it, so it is
                // stored once, encrypted only by cipherIV.
                fos.write(iv);
                CipherOutputStream cos = new CipherOutputStream(fos, cipher);

                block = new byte[defaultChunkSize];

                while ((i = input.read(block)) != -1) {
                    cos.write(block, 0, i);
                }

                cos.close();
            }

            input.close();

        }

    }

    public static void DecryptFile(InputStream input, String output, Cipher cipher, SecretKey secKey, AlgorithmParameterSpec spec) throws Exception {

        int i;
        byte[] block;
        CipherInputStream cis;
        FileOutputStream fos;

        // Mirrors EncryptFile: with a spec the whole input is ciphertext, and without one the
        // first 32 bytes are the encrypted IV.
        if (spec != null) {

            cipher.init(Cipher.DECRYPT_MODE, secKey, spec);

            cis = new CipherInputStream(input, cipher);
            fos = new FileOutputStream(output);

            block = new byte[defaultChunkSize];

            while ((i = cis.read(block)) != -1) {
                fos.write(block, 0, i);
            }

            fos.close();
            cis.close();
            input.close();

        } else {

            //Read the encrypted IV from the first 32 bytes.
            byte[] iv = new byte[32];
            input.read(iv);
            Cipher cipherIV = Cipher.getInstance("AES");
            cipherIV.init(Cipher.DECRYPT_MODE, secKey);
            iv = cipherIV.doFinal(iv);
            // The recovered IV must be set before any data byte is read, or CFB would decrypt the
            // data with the wrong starting state.
            cipher.init(Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(iv));

            cis = new CipherInputStream(input, cipher);
            fos = new FileOutputStream(output);

            block = new byte[defaultChunkSize];

            while ((i = cis.read(block)) != -1) {
                fos.write(block, 0, i);
            }

            fos.close();
            cis.close();
            input.close();

        }

    }

    /**
     * Returns an open stream over the decrypted content instead of writing a file. The caller owns
     * it and must close it, which also closes the underlying file.
     */
    public static InputStream DecryptFile(String input, Cipher cipher, SecretKey secKey, AlgorithmParameterSpec spec) throws Exception {

        if (spec != null) {

            cipher.init(Cipher.DECRYPT_MODE, secKey, spec);

            FileInputStream fis = new FileInputStream(input);
            CipherInputStream cis = new CipherInputStream(fis, cipher);

            return cis;

        } else {

            // The file is opened before the header is read, so the failure path below must close
            // it itself.
            FileInputStream fis = new FileInputStream(input);

            byte[] iv = new byte[32];

            try {
                fis.read(iv);

                Cipher cipherIV = Cipher.getInstance("AES");
                cipherIV.init(Cipher.DECRYPT_MODE, secKey);
                iv = cipherIV.doFinal(iv);
                cipher.init(Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(iv));
            } catch (Exception ex) {
                //A wrong password fails here; the file is closed before the error is passed on.
                fis.close();
                throw ex;
            }

            CipherInputStream cis = new CipherInputStream(fis, cipher);

            return cis;

        }

    }

    /**
     * Encrypts the whole name in a single doFinal. With a fixed spec, the same name and key always
     * give the same result.
     */
    public static String EncryptFilename(String filename, Cipher cipher, SecretKey secKey, AlgorithmParameterSpec spec) throws Exception {

        if (spec != null) {
            cipher.init(Cipher.ENCRYPT_MODE, secKey, spec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, secKey);
        }

        // The name is turned into bytes with the platform default charset; DecryptFilename uses
        // the same charset to rebuild the string.
        byte[] encrypted = cipher.doFinal(filename.getBytes());

        //URL-safe alphabet on a single line, as a file name needs
        return Base64.encodeBytes(encrypted, Base64.URL_SAFE);

    }

    public static String DecryptFilename(String filename, Cipher cipher, SecretKey secKey, AlgorithmParameterSpec spec) throws Exception {

        if (spec != null) {
            cipher.init(Cipher.DECRYPT_MODE, secKey, spec);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, secKey);
        }

        // Decoding must use the URL-safe alphabet that EncryptFilename wrote.
        byte[] original = Base64.decode(filename, Base64.URL_SAFE | Base64.DO_BREAK_LINES);

        // A wrong key, or a string that is not an encrypted name, makes decoding or doFinal throw.
        return new String(cipher.doFinal(original));

    }

    /**
     * Renames the directory to "~" in its parent and deletes it under that name. It succeeds only
     * if the rename works and the directory is empty.
     */
    public static boolean SecureDeleteDirectory(String dirname) {

        File dir = new File(dirname);

        String newDirname = dir.getAbsoluteFile().getParent() + File.separator + "~";

        // If the rename fails, nothing has been changed and false is returned.
        if (!dir.renameTo(new File(newDirname))) {
            return false;
        }

        //A directory that still holds entries cannot be deleted, so it gets its name back.
        if (!new File(newDirname).delete()) {
            new File(newDirname).renameTo(dir);
            return false;
        }

        return true;

    }

    public static boolean SecureDeleteFile(String filename) {

        return SecureDeleteFile(filename, 1);

    }

    /**
     * maxRandomWrite is the number of random passes after the zero and one passes; 0 skips them.
     * Any I/O error is logged and returns false.
     */
    public static boolean SecureDeleteFile(String filename, int maxRandomWrite) {

        //Overwriting through RandomAccessFile may not reach the physical
        //device, e.g. on SSDs.
        try {

            byte[] bytes = new byte[defaultChunkSize];
            File file = new File(filename);
            long size = file.length();

            //Overwrite the file with zeros
            RandomAccessFile f = new RandomAccessFile(file, "rws");
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) 0;
            }
            // Writes exactly size bytes in chunks, so the file does not grow. For example, 100000
            // bytes are written as 65536 then 34464.
            for (long i = size; i > 0; i -= bytes.length) {
                f.write(bytes, 0, (int) Math.min(bytes.length, i));
            }
            f.close();
            // Reopening resets the position to 0, so the next pass covers the same bytes.
            f = new RandomAccessFile(file, "rws");

            //Overwrite the file with ones
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) -1;
            }
            for (long i = size; i > 0; i -= bytes.length) {
                f.write(bytes, 0, (int) Math.min(bytes.length, i));
            }
            f.close();

            //Random file write N times
            Random rand = new Random();
            for (int r = 0; r < maxRandomWrite; r++) {
                f = new RandomAccessFile(file, "rws");
                for (long i = size; i > 0; i -= bytes.length) {
                    // New random bytes are drawn for each chunk, so the chunks of one pass differ.
                    rand.nextBytes(bytes);
                    f.write(bytes, 0, (int) Math.min(bytes.length, i));
                }
                f.close();
            }

            //Rename file and delete.
            String newFilename = file.getAbsoluteFile().getParent() + File.separator + "~";

            // Renaming to "~" first removes the original name from the directory before the
            // delete.
            if (!file.renameTo(new File(newFilename))) {
                return false;
            }

            return new File(newFilename).delete();

        } catch (Exception ex) {
            Logger.getLogger(BrariDexHelper.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;

    }

    /**
     * Only a missing cipher or key throws; any encryption error is swallowed and the name returned
     * unchanged.
     */
    public String EncryptFilename(String filename) throws Exception {

        if (cipher == null) {
            throw new Exception("Set algorithm.");
        }
        if (secKey == null) {
            throw new Exception("Set password.");
        }

        try {

            if (spec != null) {
                return EncryptFilename(filename, cipher, secKey, spec);
            } else {
                // A null spec is replaced by the fixed default IV, so a name always encrypts to
                // the same string under one password.
                return EncryptFilename(filename, cipher, secKey, BrariDexHelper.defaultAlgorithmParameterSpec);
            }

        } catch (Exception ex) {
            return filename;
        }

    }

    /**
     * Returns the input unchanged when it cannot be decoded or decrypted, such as a name that was
     * never encrypted.
     */
    public String DecryptFilename(String filename) throws Exception {

        if (cipher == null) {
            throw new Exception("Set algorithm.");
        }
        if (secKey == null) {
            throw new Exception("Set password.");
        }

        try {

            if (spec != null) {
                return DecryptFilename(filename, cipher, secKey, spec);
            } else {
                return DecryptFilename(filename, cipher, secKey, BrariDexHelper.defaultAlgorithmParameterSpec);
            }

        } catch (Exception ex) {
            return filename;
        }

    }

    /**
     * Unlike the filename methods, this passes a null spec through, so files get the random IV
     * header.
     */
    public void EncryptFile(String input, String output) throws Exception {

        if (cipher == null) {
            throw new Exception("Set algorithm.");
        }
        if (secKey == null) {
            throw new Exception("Set password.");
        }

        EncryptFile(input, output, cipher, secKey, spec);

    }

    public void DecryptFile(String input, String output) throws Exception {

        if (cipher == null) {
            throw new Exception("Set algorithm.");
        }
        if (secKey == null) {
            throw new Exception("Set password.");
        }

        DecryptFile(input, output, cipher, secKey, spec);

    }

    public void EncryptFile(InputStream input, String output) throws Exception {

        if (cipher == null) {
            throw new Exception("Set algorithm.");
        }
        if (secKey == null) {
            throw new Exception("Set password.");
        }

        EncryptFile(input, output, cipher, secKey, spec);

    }

    public void DecryptFile(InputStream input, String output) throws Exception {

        if (cipher == null) {
            throw new Exception("Set algorithm.");
        }
        if (secKey == null) {
            throw new Exception("Set password.");
        }

        DecryptFile(input, output, cipher, secKey, spec);

    }

    /**
     * The caller must close the returned stream.
     */
    public InputStream DecryptFile(String input) throws Exception {

        if (cipher == null) {
            throw new Exception("Set algorithm.");
        }
        if (secKey == null) {
            throw new Exception("Set password.");
        }

        return DecryptFile(input, cipher, secKey, spec);

    }

    public String getPassword() {
        return password;
    }

    /**
     * The key is built from the algorithm set at this moment, falling back to "AES". Changing the
     * algorithm later does not rebuild it, so set the algorithm first.
     */
    public void setPassword(String password) {

        this.password = password;

        if (algorithm != null) {
            secKey = generateSecretKey(password, algorithm);
        } else {
            secKey = generateSecretKey(password, "AES");
        }

    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * The field is assigned before getInstance. If the transformation is unknown, getInstance
     * throws, leaving the new algorithm name stored but the old cipher in place.
     */
    public void setAlgorithm(String algorithm) throws Exception {

        this.algorithm = algorithm;
        cipher = Cipher.getInstance(algorithm + (((mode != null) & (padding != null)) ? "/" + mode + "/" + padding : ""));

    }

    public String getMode() {
        return mode;
    }

    /**
     * Before setAlgorithm, only the field is stored; setAlgorithm later builds the Cipher from it.
     */
    public void setMode(String mode) throws Exception {

        this.mode = mode;
        if (algorithm != null) {
            cipher = Cipher.getInstance(algorithm + (((mode != null) & (padding != null)) ? "/" + mode + "/" + padding : ""));
        }

    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) throws Exception {

        this.padding = padding;
        if (algorithm != null) {
            cipher = Cipher.getInstance(algorithm + (((mode != null) & (padding != null)) ? "/" + mode + "/" + padding : ""));
        }

    }

    public AlgorithmParameterSpec getSpec() {
        return spec;
    }

    public void setSpec(AlgorithmParameterSpec spec) {
        this.spec = spec;
    }

}
