package com.ibm.debug.pdt.daas.db2.internal;

public class CopyRight {
	public static final transient String IBMCopyRight = "\u00A9 Copyright Example Corp. 2018. "+ "2019." + " All rights reserved.";
}
