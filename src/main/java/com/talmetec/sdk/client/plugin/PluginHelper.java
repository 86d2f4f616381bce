/*
 * Stages plugin files and native libraries on disk, picks the CPU ABI name to extract for, and
 * clears staged directories. The copy methods stream bytes in BUFFER-sized chunks from an asset or
 * another file. releaseSoFromJar and releaseSoFromApk scan an archive for entries under
 * lib/<cpuAbi>/ and return the folder of the last library written, but only if the whole archive
 * was read without error. getReleaseCPUAbi tries several probes in turn, ending with getCPUABI,
 * whose result is cached in the static CPUABI field.
 */
package com.talmetec.sdk.client.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talmetec.sdk.common.helper.FileHelper;
import com.talmetec.sdk.common.log.ClientLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PluginHelper {

    private static final String TAG = "PIHLPER";
    /**
     * Chunk size in bytes for every read/write loop below, and also the buffer size given to each
     * BufferedOutputStream during extraction.
     */
    private static int BUFFER = 4096;


    /**
     * 从assets文件夹中读取jar包流写入到指定文件，其中默认bs大小4K
     *
     * @param c        上下文对象
     * @param destFile 要写入的文件所指向的File对象
     * @throws IOException
     */
    public static boolean copyFileFromAssets(Context c, String fileInPath, File destFile) throws IOException {
        // Streams the asset at fileInPath into destFile, replacing what was there. Unlike
        // copyFileFromOther it never returns false: any read or write failure is logged and
        // rethrown, so a true result always means the full copy reached the file.
        ClientLogger.i(TAG, "copyFileFromAssets enter");
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = c.getApplicationContext().getAssets().open(fileInPath);
            // FileOutputStream without an append flag truncates an existing destFile, so a shorter
            // asset leaves no stale tail bytes.
            fos = new FileOutputStream(destFile.getAbsolutePath());
            byte[] data = new byte[BUFFER];
            int len;
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }
            fos.flush();
            // flush only empties Java-side buffers; sync asks the OS to commit the bytes to
            // storage before the method reports success.
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
            ClientLogger.i(TAG, "copyFileFromAssets read or write IOException = " + e.getMessage());
            // Rethrown after logging so the caller learns of the failure; the finally block still
            // closes both streams first.
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when no IOException escaped; a failure while closing is printed but does
        // not change this result.
        return true;
    }

    /**
     * 从文件IO中拷贝
     *
     * @param src
     * @param dest
     * @return
     */
    public static boolean copyFileFromOther(File src, File dest) {
        // Plain file-to-file copy that reports failure through its return value instead of an
        // exception: false on any open, read or write IOException, true otherwise.
        ClientLogger.i(TAG, "copyFileFromOther enter");
        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            is = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            byte[] data = new byte[BUFFER];
            int len;
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ClientLogger.i(TAG, "copyFileFromOther read or write IOException = " + e.getMessage());
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 释放jar包中的so文件,方便后期so的统一调用
     *
     * @param jarPath jar包的路径
     * @return
     */
    public static File releaseSoFromJar(String jarPath, String cpuAbi) {
        // Returns null when the jar cannot be opened, when any entry fails to read or write, or
        // when no entry matched, because dir is only assigned for a written library and result
        // takes dir only after the last entry.
        ClientLogger.i(TAG, "releaseSoFromJar enter " + jarPath);
        File result = null;
        File dir = null;
        File jar = new File(jarPath);

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        JarInputStream jis = null;
        JarEntry entry = null;
        try {
            fis = new FileInputStream(jar);
            bis = new BufferedInputStream(fis);
            jis = new JarInputStream(bis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ClientLogger.i(TAG, "FileNotFoundException");
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            ClientLogger.i(TAG, "JarInputStream create IOException");
            FileHelper.closeIO(fis);
            return result;
        }
        // Walks entries in archive order; each matching entry overwrites dir, so with libA and
        // libB under the same ABI folder the returned File is their shared parent folder.
        while (true) {
            try {
                entry = jis.getNextJarEntry();
            } catch (IOException e) {
                e.printStackTrace();
                ClientLogger.i(TAG, "getNextJarEntry IOException");
                break;
            }
            if (entry == null) {
                ClientLogger.i(TAG, "getNextJarEntry end");
                // 只有全部条目处理成功才返回so所在目录
                result = dir;
                break;
            }
            byte[] buffer = new byte[BUFFER];
            if (!entry.isDirectory()) {
                String name = entry.getName();
                // 需要过滤的so目录
                if (!name.contains("lib/" + cpuAbi + "/")) {
                    continue;
                }
                // 跳过指向目标目录之外的条目
                if (name.contains("../")) {
                    continue;
                }
                // 生成指定名称的文件 lib/arm64-v8a/xxx/soName.so
                File soFile = new File(jar.getParent() + File.separator + name);
                dir = soFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                BufferedOutputStream bos = null;
                try {
                    FileOutputStream fos = new FileOutputStream(soFile);
                    bos = new BufferedOutputStream(fos, BUFFER);
                    int count;
                    // JarInputStream.read returns -1 at the end of the current entry, not of the
                    // whole jar, so this loop copies exactly one library.
                    while ((count = jis.read(buffer, 0, BUFFER)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    bos.flush();
                    // Forces the library bytes to storage before the next entry is processed.
                    fos.getFD().sync();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ClientLogger.i(TAG, "entryFile create FileNotFoundException");
                    // Leaving the loop here skips the "result = dir" step, so a single bad entry
                    // makes the whole call return null.
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    ClientLogger.i(TAG, "entryFile read or write IOException");
                    break;
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ClientLogger.i(TAG, "entryFile close IOException");
                        }
                    }
                }
            }
        }
        if (jis != null) {
            try {
                jis.close();
            } catch (IOException e) {
                e.printStackTrace();
                ClientLogger.i(TAG, "jos close IOException");
            }
        }
        return result;
    }

    /**
     * 释放apk包中的so文件,方便后期so的统一调用
     *
     * @param apkPath apk包的路径
     * @return
     */
    public static File releaseSoFromApk(String apkPath, String extrDir, String cpuAbi) {
        // Same scan as releaseSoFromJar over an apk, but only an entry whose name contains both
        // "lib/<cpuAbi>/" and "libsdk_core.so" is written, and it goes under extrDir rather than
        // beside the archive. Only FileNotFoundException is handled at open.
        ClientLogger.i(TAG, "releaseSoFromApk enter " + apkPath);
        File result = null;
        File dir = null;
        File apk = new File(apkPath);

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ZipInputStream zis = null;
        ZipEntry entry = null;
        try {
            fis = new FileInputStream(apk);
            bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ClientLogger.i(TAG, "FileNotFoundException");
            return result;
        }
        while (true) {
            try {
                entry = zis.getNextEntry();
            } catch (IOException e) {
                e.printStackTrace();
                ClientLogger.i(TAG, "getNextJarEntry IOException");
                break;
            }
            if (entry == null) {
                ClientLogger.i(TAG, "getNextJarEntry end");
                // 只有全部条目处理成功才返回so所在目录
                result = dir;
                break;
            }
            byte[] buffer = new byte[BUFFER];
            if (!entry.isDirectory()) {
                String name = entry.getName();
                // 只提取libsdk_core.so
                if (!name.contains("lib/")
                        || !name.contains("lib/" + cpuAbi + "/")
                        || !name.contains("libsdk_core.so")) {
                    continue;
                }
                // 跳过指向目标目录之外的条目
                if (name.contains("../")) {
                    continue;
                }
                // 生成指定名称的文件 lib/arm64-v8a/libxxx.so
                File soFile = new File(extrDir + File.separator + name);
                dir = soFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                BufferedOutputStream bos = null;
                try {
                    FileOutputStream fos = new FileOutputStream(soFile);
                    bos = new BufferedOutputStream(fos, BUFFER);
                    int count;
                    while ((count = zis.read(buffer, 0, BUFFER)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    bos.flush();
                    // ZipInputStream.read stops at the end of the current entry, so only that
                    // entry's bytes were written before this close.
                    bos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ClientLogger.i(TAG, "entryFile create FileNotFoundException");
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    ClientLogger.i(TAG, "entryFile read or write IOException");
                    break;
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ClientLogger.i(TAG, "entryFile close IOException");
                        }
                    }
                }
            }
        }
        if (zis != null) {
            try {
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
                ClientLogger.i(TAG, "jos close IOException");
            }
        }
        return result;
    }

    /**
     * 删除目录下的所有文件
     *
     * @param dir
     */
    public static void deleteDirWithFile(File dir, boolean isDeleteCurDir) {
        // Removes every file and nested folder under dir; nested folders are always removed
        // because the recursion passes true, while the flag only decides whether dir itself goes
        // at the end. A missing or non-directory dir is a no-op.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWithFile(file, true); // 递规的方式删除文件夹
        }
        // 根据参数判断是否删除自己的根目录
        if (isDeleteCurDir) {
            dir.delete();
        }
    }

    /**
     * 删除目录下的所有文件，除了特定的不需要删除的目录或文件
     *
     * @param dir
     */
    public static void deleteDirWithFile(File dir, String report) {
        // Clears dir recursively but leaves any folder named exactly report, with all its
        // contents, untouched; dir itself is never removed here. Files are deleted whatever their
        // name, since the name check only guards folders.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        // 包含report文件夹的所有目录跳过,不删除
        if (dir.getName().equals(report)) {
            return;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory()) {
                deleteDirWithFile(file, report); // 递规的方式删除文件夹
                // File.delete fails on a non-empty folder, so a folder that holds a kept report
                // folder, such as a/report/log.txt, survives along with the report folder.
                file.delete();
            }
        }
    }

    /**
     * Removes only the direct child folders of dir whose names contain sdkversion; files directly
     * in dir and other folders stay. Example: with sdkversion "1.2", "plugin_1.2" is cleared and
     * removed while "plugin_1.3" is left.
     */
    public static void deleteOldDirWithFile(File dir, String report, String sdkversion) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) return;

        // 包含report文件夹的所有目录跳过,不删除
        if (dir.getName().equals(report)) return;
        // 删除名称包含 sdkversion 的文件夹
        for (File file : dir.listFiles()) {
            if (file.isDirectory() && file.getName().contains(sdkversion)) {
                deleteDirWithFile(file, report); // 递规的方式删除文件夹
                file.delete();// 删除文件夹本身，前面已经递归删除内部就没有子目录了
            }
        }
    }


    /**
     * 删除目录下的所有文件
     *
     * @param dir
     */
    public static void deleteFiles(File dir, boolean isDeleteCurDir) {
        // Empties dir but never removes dir itself. Files directly in dir are always deleted, and
        // every child folder ends up gone whichever flag is given.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory()) {
                // The child folder is emptied, nested folders included, and then deleted here.
                deleteDirWithFile(file, isDeleteCurDir); // 递规的方式删除文件夹
                file.delete();// 删除文件夹本身，前面已经递归删除内部就没有子目录了
            }
        }
    }

    /**
     * 获取32位或者64位cpuabi
     * 利用系统类ApplicationInfo获取
     *
     * @param c
     * @param classLoader sdk 工程宿主的classloader
     * @return
     */
    public static String getReleaseCPUAbiWithApplicationInfo(Context c, ClassLoader classLoader) {
        // Maps the installed native library folder to an ABI name: a path containing "lib/arm64"
        // gives "arm64-v8a", and another "lib/arm" path gives "armeabi". Any other path, such as
        // one for x86, gives "", which tells getReleaseCPUAbi to try its other probes.
        String result = "";
        String lib_path = c.getApplicationInfo().nativeLibraryDir;// 安装时候的/lib目录
        Log.i(TAG, "grci enter , nativeLibraryDir = " + lib_path);
        if (!TextUtils.isEmpty(lib_path)) {
            // "lib/arm64" must be tested first because "lib/arm" is a prefix of it and would
            // otherwise claim 64-bit paths.
            if (lib_path.contains("lib/arm64")) {
                result = "arm64-v8a";
            } else if (lib_path.contains("lib/arm")) {
                result = "armeabi";
            }
        }
        return result;
    }


    /**
     * 获取32位或者64位cpuabi
     * 设计为同步执行
     *
     * @param c
     * @param classLoader
     * @return
     */
    public static String getReleaseCPUAbi(Context c, ClassLoader classLoader) {
        String result = "";
        result = getReleaseCPUAbiWithApplicationInfo(c, classLoader);
        Log.i(TAG, "grca enter , result = " + result);
        // Fallback chain: each probe either returns a name or throws, and a throw moves on to the
        // next probe. The last step, getCPUABI, catches its own errors and always returns a name.
        if (TextUtils.isEmpty(result)) {
            try {
                result = getReleaseCPUAbiWithPathList(classLoader);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.i(TAG, "grca2 Exception");
                try {
                    result = getReleaseCPUAbiWithGetLdLibraryPath(classLoader);
                } catch (Exception e2) {
                    Log.i(TAG, "grca4 Exception");
                    e2.printStackTrace();
                    try {
                        result = getReleaseCPUAbiWithClassLoaderString(classLoader);
                    } catch (Exception e) {
                        Log.i(TAG, "grca3 Exception");
                        e.printStackTrace();
                        result = getCPUABI();
                    }
                }
            }
        }
        Log.i(TAG, "grca result = " + result);
        // Guards the final result so callers never receive an empty string; "armeabi" is the
        // default.
        if (TextUtils.isEmpty(result)) {
            result = "armeabi";
        }
        return result;
    }

    /**
     * 从classloader里获取了.
     *
     * @param classLoader
     * @return
     * @throws Exception
     */
    private static String getReleaseCPUAbiWithPathList(ClassLoader classLoader) throws Exception {
        // Reads the hidden pathList field of the class loader and then its
        // nativeLibraryDirectories; the code accepts either a File[] or a List. The first
        // directory naming armeabi-v7a or armeabi wins. Other paths, older SDK levels, or a
        // missing field all end in an exception.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Object dexPathList = PluginHelper.findField(classLoader, "pathList").get(classLoader);
                Field pathField = PluginHelper.findField(dexPathList, "nativeLibraryDirectories");
                if (pathField != null) {
                    Object pathList = pathField.get(dexPathList);
                    if (pathList != null) {
                        List<File> list = new ArrayList<>();
                        if (pathList instanceof File[]) {
                            list = Arrays.asList((File[]) pathList);
                        } else if (pathList instanceof List) {
                            list = ((List<File>) pathList);
                        }
                        String pathString = "";
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                pathString = list.get(i).getAbsolutePath();
                                // "lib/armeabi-v7a" is checked before "lib/armeabi" because the
                                // shorter string is a prefix of the longer one. Otherwise
                                // ".../lib/armeabi-v7a" would be reported as "armeabi".
                                if (pathString.contains("lib/armeabi-v7a")) {
                                    return "armeabi-v7a";
                                } else if (pathString.contains("lib/armeabi")) {
                                    return "armeabi";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
        throw new Exception("getReleaseCPUAbiWithPathList not found cpu abi");
    }

    /**
     * 使用ClassLoader获取方法,获取跟so库相关的路径.
     *
     * @return
     */
    private static String getReleaseCPUAbiWithGetLdLibraryPath(ClassLoader classLoader) throws Exception {
        try {
            // Calls the loader's getLdLibraryPath through reflection. Any failure is printed and
            // swallowed, but the method still ends in the exception below, so the caller sees a
            // throw whenever no ARM name is found.
            Method getLdLibraryPath = PluginHelper.findMethod(classLoader, "getLdLibraryPath");
            Object result = getLdLibraryPath.invoke(classLoader);
            String path = "";
            if (result != null) {
                path = result.toString();
                if (path.contains("lib/armeabi-v7a")) {
                    return "armeabi-v7a";
                } else if (path.contains("lib/armeabi")) {
                    return "armeabi";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        throw new Exception("getReleaseCPUAbiWithGetLdLibraryPath not found cpu abi");
    }

    /**
     * 通过classloader.toString()获取
     *
     * @return
     */
    private static String getReleaseCPUAbiWithClassLoaderString(ClassLoader classLoader) throws Exception {
        try {
            // Falls back to the loader's text form, which may list its library paths; the same
            // v7a-before-armeabi order applies.
            String classloaderString = classLoader.toString();
            if (TextUtils.isEmpty(classloaderString)) {
                throw new Exception("not found cpu abi");
            }
            if (classloaderString.contains("lib/armeabi-v7a")) {
                return "armeabi-v7a";
            } else if (classloaderString.contains("lib/armeabi")) {
                return "armeabi";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
        throw new Exception("getReleaseCPUAbiWithClassLoaderString not found cpu abi");
    }


    /**
     * find the first method in the class hierarchy that has the given name and parameter types.
     */
    private static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        // Walks from the runtime class up through each superclass and returns the first declared
        // match, made accessible. This also finds private methods declared in a parent class.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                // ignore and search next
            }
        }
        throw new NoSuchMethodException("Method "
                + name
                + " with parameters "
                + Arrays.asList(parameterTypes)
                + " not found in " + instance.getClass());
    }

    /**
     * Same upward search as findMethod, for a field by name only; throws NoSuchFieldException once
     * Object has been checked without a match.
     */
    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // ignore and search next
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * 缓存的系统cpu abi
     */
    private static String CPUABI = null;

    /**
     * Computes the ABI once and caches it in CPUABI, so later calls skip the shell command. Every
     * outcome, including failures, stores a non-null value.
     */
    public static String getCPUABI() {
        if (CPUABI == null) {
            Process process = null;
            BufferedReader reader = null;
            try {
                // Runs the getprop tool and reads only the first output line, which should carry
                // the primary ABI.
                process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = reader.readLine();
                // "x86" is tested first, so "x86_64" also maps to "x86"; any unrecognized value
                // falls through to "armeabi".
                if (line.contains("x86")) {
                    CPUABI = "x86";
                } else if (line.contains("arm64-v8a")) {
                    CPUABI = "arm64-v8a";
                } else if (line.contains("armeabi-v7a")) {
                    CPUABI = "armeabi-v7a";
                } else {
                    CPUABI = "armeabi";
                }
            } catch (Exception ex) {
                // Also covers a null first line, because line.contains then throws
                // NullPointerException, which is caught here.
                CPUABI = "armeabi";
            } finally {
                FileHelper.closeIO(reader);
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return CPUABI;
    }
}
