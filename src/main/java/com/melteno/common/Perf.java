/*
 * Times a Runnable in whole milliseconds, truncating the nanoTime difference, and returns whether
 * it ran under the limit (default 100 ms), printing a stack trace otherwise.
 */
package com.melteno.common;

public class Perf {

    public static boolean run(Runnable code){
        return run(code,100);
    }

    public static boolean run(Runnable code, long maxMs){
        long start = System.nanoTime();
        code.run();
        long end=System.nanoTime();
        long time = (end-start)/1000000;
        // Strictly less: a run of exactly the limit counts as too slow.
        boolean ret = time<maxMs;
        if(!ret){
            new Exception(String.format("Perf: %d < %d", time, maxMs)).printStackTrace();
        }
        return ret;
    }
}
