package com.torrovex.bsst.interfaces;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {
	/** A photo can be written to the path getPhotopath gives: its folder is there. */
	@Test
	public void photoPathLiesInAFolderThatExists() {
		assertTrue(new File(Constant.getPhotopath()).getParentFile().isDirectory());
	}
}
