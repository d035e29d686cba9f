/*
 * Prints a debug line to standard output through pt.
 */
package com.galvedor.net.tcpsvr.svr;

public class Debug
{
    static void pt(String s)
    {
        System.out.println(s);
    }

}
