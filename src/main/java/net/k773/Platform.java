/*
 * Detects the JVM's bitness once and always picks the NVIDIA entry as the GPU, then, through main,
 * runs that entry's one-time performance action. For NVIDIA the action extracts a bundled native
 * library named by bitness into the libs directory if absent. It then loads the library and
 * applies a driver profile for the running Java's bin directory. AMD's action does nothing.
 */
package net.k773;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import nvidiaeditor.NativeHandler;

public final class Platform {

    private static final JavaArch javaArch = detectJavaArch();

    private static final Gpu gpu = detectGPU();

    public static void main(String... args) {
        getGPU().boostPerformance();
    }

    public static JavaArch getJavaArch() {
        return javaArch;
    }

    public static Gpu getGPU() {
        return gpu;
    }

    private static JavaArch detectJavaArch() {
        // Reads sun.arch.data.model with an empty default, so an absent property maps to UNKNOWN;
        // for example, "64" gives X64.
        switch (System.getProperty("sun.arch.data.model", "")) {
            default:
                return JavaArch.UNKNOWN;
            case "32":
                return JavaArch.X32;
            case "64":
                return JavaArch.X64;
        }
    }

    private static Gpu detectGPU() {
        return Gpu.NVIDIA;
    }

    public enum JavaArch {
        X32,
        X64,
        UNKNOWN
    }

    public enum Gpu {
        NVIDIA(() -> {
            try {
                JavaArch arch = Platform.getJavaArch();
                // UNKNOWN skips all loading, since no library name can be formed; X64 gives the
                // name NvAPIx64.
                if (arch != JavaArch.UNKNOWN) {
                    String libName = "NvAPI" + arch.name().toLowerCase() + "";
                    // Prepare libs dir.
                    File libDir = FileUtils.dir("libs");
                    File libOutPath = new File(libDir, libName);
                    // Store to file if not exists.
                    if (!libOutPath.exists() || !libOutPath.isFile()) {
                        libDir.mkdirs();
                        try (InputStream stream = Gpu.class.getResourceAsStream("/resources/" + libName)) {
                            Files.copy(stream, libOutPath.getAbsoluteFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    // Load library.
                    System.load(libOutPath.getAbsolutePath());
                    new NativeHandler().editNvidiaProfile("GameNvProfile", new File(System.getProperty("java.home")).getAbsolutePath()+File.separator+"bin"+File.separator+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }),
        AMD(() -> {});

        private final Runnable togglePerformance;
        /**
         * Set only after togglePerformance returns. The NVIDIA action catches Exception itself, so
         * state turns true even when loading failed, and later calls do nothing.
         */
        private boolean state = false;

        Gpu(Runnable togglePerformance) {
            this.togglePerformance = togglePerformance;
        }

        public void boostPerformance() {
            if (!state) {
                togglePerformance.run();
                state = true;
            }
        }


    }
}
