/*
 * Keeps app data under the app's internal files directory: relative paths are joined onto that
 * root, Serializable objects are written plain or sealed with an AES cipher, and text is written,
 * appended and read as raw bytes. readDataFromFile tries decryption first and falls back to plain
 * deserialization, so a file saved unencrypted still loads when encrypted data is asked for, but
 * not the reverse. readDataFromFile, saveDataToFile and the text methods catch their own
 * exceptions instead of throwing.
 */
package com.cyretra.boxingappFree.utilities;

import android.util.Log;

import com.cyretra.boxingappFree.ApplicationClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

public class DiskOperator {

    /**
     * Serves both as the Cipher transformation and as the SecretKeySpec algorithm name;
     * encryptAndSave and decrypt must build the same cipher, or files written by one cannot be
     * opened by the other.
     */
    private static final String encryption_transformation = "AES/ECB/PKCS5Padding";
    /**
     * The string's bytes in the platform's default charset are the key for every sealed file; with
     * a different key decrypt returns null for old files, and the plain fallback cannot read them
     * either.
     */
    private static final byte[] encryption_key = "UCDttD0Xr5c=OpD6".getBytes();

    /**
     * Creates any missing parent folders too; returns true whenever something already exists at
     * the path, even a plain file, and false only when mkdirs cannot create it.
     */
    public static boolean createDirectoryForPath(String dir_path) {
        File folder = new File(appendComponentToPath(getDocumentsDirectory(), dir_path));
        if (!folder.exists()) {
            return folder.mkdirs();
        } else {
            return true;
        }
    }


    public static boolean isFileExist(String file_path) {
        return isFileResourceExist(file_path, false);
    }

    public static boolean isDirectoryExist(String dir_path) {
        return DiskOperator.isFileResourceExist(dir_path, true);
    }

    private static boolean isFileResourceExist(String file_path, boolean is_directory) {
        String complete_file_path = appendComponentToPath(getDocumentsDirectory(), file_path);

        File file = new File(complete_file_path);

        if (is_directory)
            return file.exists() && file.isDirectory();
        else
            return file.exists() && file.isFile();
    }

    public static String getDocumentsDirectory() {
        return ApplicationClass.getAppContext().getFilesDir().toString();
    }

    public static Serializable readDataFromFile(final String file_name, boolean encrypted) {
        Serializable content = null;
        try {
            File folder = new File(getDocumentsDirectory());
            // The leading slash does not make the name absolute: File(parent, child) resolves it
            // under the folder.
            File file = new File(folder, "/" + file_name);

            if(file.exists()) {
                if (encrypted) {
                    try (FileInputStream stream = new FileInputStream(file)) {
                        content = DiskOperator.decrypt(stream);
                    }
                }
                if (content == null) {
                    //We can't decrypt, or this is not encrypted on disk.
                    try (FileInputStream stream = new FileInputStream(file); ObjectInputStream input = new ObjectInputStream(stream)) {
                        content = (Serializable) input.readObject();
                    }
                }
            }
        } catch (Exception e) {
            // A missing class, a corrupt stream or an I/O error all end here, so callers get null
            // and cannot tell an unreadable file from an absent one.
            Log.d("shared data read", "" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return content;
    }

    public static void saveDataToFile(final Serializable object, final String file_name, boolean encrypted) {
        try {
            File folder = new File(DiskOperator.getDocumentsDirectory());
            File file = new File(folder, "/" + file_name);

            // The plain ObjectOutputStream header is written before either branch, so encrypted
            // files also start with it, and decrypt's outer ObjectInputStream reads it first; the
            // folder must already exist, and errors are only printed.
            try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
                if (encrypted) {
                    DiskOperator.encryptAndSave(object, output);
                } else {
                    output.writeObject(object);
                    output.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void encryptAndSave(final Serializable object, final ObjectOutputStream output) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        try {
            final SecretKeySpec skeySpec = new SecretKeySpec(DiskOperator.encryption_key, DiskOperator.encryption_transformation);
            final Cipher cipher = Cipher.getInstance(DiskOperator.encryption_transformation);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // The object is encrypted twice: SealedObject encrypts its serialized form, then the
            // sealed object is serialized again through a CipherOutputStream on the same cipher,
            // and decrypt undoes the layers in reverse order.
            final SealedObject sealedObject = new SealedObject(object, cipher);

            // Wrap the output stream
            final CipherOutputStream cipherOutputStream = new CipherOutputStream(output, cipher);

            final ObjectOutputStream outputStream = new ObjectOutputStream(cipherOutputStream);
            outputStream.writeObject(sealedObject);
            outputStream.flush();
            // Closing the inner stream makes CipherOutputStream emit the final padded block and
            // closes output as well; flush alone leaves that block unwritten.
            outputStream.close();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cipher setup errors propagate to the caller, but any stream, class or padding failure is
     * printed and gives null, which readDataFromFile takes as the cue to try plain
     * deserialization.
     */
    public static Serializable decrypt(final InputStream input) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        final SecretKeySpec skeySpec = new SecretKeySpec(DiskOperator.encryption_key, DiskOperator.encryption_transformation);
        final Cipher cipher = Cipher.getInstance(DiskOperator.encryption_transformation);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        Serializable object = null;
        try {
            final ObjectInputStream inputStream = new ObjectInputStream(input);
            final CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
            final ObjectInputStream decryptStream = new ObjectInputStream(cipherInputStream);
            final SealedObject sealedObject = (SealedObject) decryptStream.readObject();
            object = (Serializable) sealedObject.getObject(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public static ArrayList<String> getContentsOfDirectory(final String dir_path, final boolean get_files, final boolean get_dirs) {
        return DiskOperator.getContentsOfRootDirectory(false, dir_path, get_files, get_dirs);
    }

    public static ArrayList<String> getContentsOfRootDirectory(final boolean includes_documents_dir, final String dir_path, final boolean get_files, final boolean get_dirs) {
        ArrayList<String> content = new ArrayList<String>();

        File file;
        if (includes_documents_dir) {
            file = new File(DiskOperator.appendComponentToPath(DiskOperator.getDocumentsDirectory(), dir_path));
        } else {
            file = new File(DiskOperator.appendComponentToPath(DiskOperator.getDocumentsDirectory(), dir_path));
        }

        // A missing path or a plain file gives an empty list; with both flags set, files and
        // folders appear together, as bare names, in listFiles order, which File does not specify.
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (int i = 0; i < list.length; i++) {
                if (get_dirs && list[i].isDirectory()) {
                    content.add(list[i].getName());
                }
                if (get_files && list[i].isFile()) {
                    content.add(list[i].getName());
                }
            }
        }
        return content;
    }

    public static long getFileSize(String file_path) {
        File file = new File(DiskOperator.appendComponentToPath(DiskOperator.getDocumentsDirectory(), file_path));
        // A missing file also gives 0, since File.length returns 0 for it.
        if (!file.isDirectory()) {
            return file.length();
        } else {
            return 0;
        }
    }

    /**
     * Strips one trailing slash from path and one leading slash from component, then joins them
     * with a single slash: ("/data/files/", "/a.bin") gives "/data/files/a.bin", while an empty
     * component leaves a trailing slash, as in "/data/files/".
     */
    public static String appendComponentToPath(String path, String component) {
        /* remove latest char if is '/' */
        if (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
        if (component.length() > 0 && component.charAt(0) == '/') {
            component = component.substring(1, component.length());
        }

        return path + "/" + component;
    }

    public static boolean saveTextToFile(final String text, final String file_name) {
        final File file = new File(DiskOperator.getDocumentsDirectory(), file_name);
        boolean success = false;
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(text.getBytes());
            stream.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    public static String readTextFromFile(final String file_name) {
        final File file = new File(DiskOperator.getDocumentsDirectory(), file_name);
        // The buffer is sized from the length at call time, so a missing file has length 0 and
        // yields an empty string.
        final byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream stream = new FileInputStream(file);
            stream.read(data);
            stream.close();
        } catch (Exception e) {
        }
        return new String(data);
    }

    public static boolean appendTextToFile(final String file_name, final String text) {
        final File file = new File(DiskOperator.getDocumentsDirectory(), file_name);
        boolean success = false;
        try {
            FileOutputStream stream = new FileOutputStream(file, true);
            stream.write(text.getBytes());
            stream.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Deletes only the direct children, then the folder itself; a child that is a non-empty folder
     * stays, so dir.delete fails and false is returned. A path that is not a directory returns
     * true without deleting anything.
     */
    public static boolean deleteFolderAtPath(String dir_path) {
        File dir = new File(DiskOperator.appendComponentToPath(DiskOperator.getDocumentsDirectory(), dir_path));

        boolean success = true;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir, children[i]);
                file.delete();
            }
            success = dir.delete();
        }

        return success;
    }

    public static boolean deleteFile(final String file_name) {
        final File file = new File(DiskOperator.getDocumentsDirectory(), file_name);
        return file.delete();
    }

    public static boolean deleteFileAtPath(final String path) {
        final File file = new File(DiskOperator.getDocumentsDirectory(), path);
        return file.delete();
    }
}
