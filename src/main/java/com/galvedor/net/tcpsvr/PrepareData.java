/*
 * Declares an empty class with no fields or methods.
 */
package com.galvedor.net.tcpsvr;

public class PrepareData {
}
