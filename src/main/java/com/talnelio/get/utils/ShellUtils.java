/*
 * Gives the device-info collectors three ways to read system state: run a shell command and
 * capture its exit code, standard output and standard error; read a whole file as UTF-8 text; and
 * list a folder's entries. All three turn failures into values, either -1 with the exception
 * message or "", instead of throwing. The readAll and trimEnd helpers are shared by the command
 * and file readers.
 */
package com.talnelio.get.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Runs shell commands and reads system files for the device-info collectors.
 */
public class ShellUtils {

    /**
     * A plain holder with public, mutable fields, filled in once by execCommand.
     */
    public static class CommandResult {
        /** The exit code, -1 when the shell could not be run. */
        public int result;
        /** Standard output without its trailing line breaks, "" when there is none. */
        public String successMsg;
        /** Standard error without its trailing line breaks, "" when there is none. */
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * Runs the command with "sh -c", or with "su -c" when isRoot is set, and waits for it.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        Process process = null;
        try {
            // The command is passed to the shell as one argument, so the shell interprets any
            // pipes and quoting inside it.
            process = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command).start();
            // Closing standard input at once means a command that reads input sees end of file
            // instead of waiting forever.
            process.getOutputStream().close();
            final Process p = process;
            final String[] err = {""};
            // Standard error is drained on its own thread while this thread reads standard output.
            // Reading one stream after the other could stall if the process filled the unread
            // pipe's buffer and blocked.
            Thread errReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    err[0] = readAll(p.getErrorStream());
                }
            });
            errReader.start();
            String out = readAll(process.getInputStream());
            int code = process.waitFor();
            // join makes the error text that the reader thread wrote complete and visible here
            // before it is used.
            errReader.join();
            return new CommandResult(code, trimEnd(out), trimEnd(err[0]));
        } catch (Exception e) {
            // This catches a start failure, such as su missing on the device, and an interruption.
            // e.getMessage() may be null, which String.valueOf turns into "null".
            return new CommandResult(-1, "", String.valueOf(e.getMessage()));
        } finally {
            if (process != null) {
                // destroy runs on every path, including stopping a process still running after an
                // exception.
                process.destroy();
            }
        }
    }

    /**
     * The file's content as it is, line breaks included; "" when it cannot be read.
     */
    public static String cat(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The names in the folder, sorted and joined with commas; "" when it is empty or unreadable.
     */
    public static String getListByLS(String dir) {
        // File.list returns null when the path is not a folder or cannot be read, and that is
        // treated like an empty folder.
        String[] names = new File(dir).list();
        if (names == null || names.length == 0) {
            return "";
        }
        // Sorting gives a stable order: entries b, a, c become "a,b,c".
        Arrays.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            // read returns -1 at the end of the stream. A read error also ends the loop, and the
            // bytes read so far are kept.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // keep what was read
        }
        // The bytes are decoded only after all of them are read, so a multi-byte UTF-8 character
        // split across two reads stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String trimEnd(String s) {
        int end = s.length();
        // Only trailing \n and \r are removed: "ok\r\n\n" becomes "ok", while spaces and leading
        // line breaks stay.
        while (end > 0 && (s.charAt(end - 1) == '\n' || s.charAt(end - 1) == '\r')) {
            end--;
        }
        return s.substring(0, end);
    }
}
