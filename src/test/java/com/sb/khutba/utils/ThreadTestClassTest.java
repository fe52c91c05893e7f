package com.sb.khutba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ThreadTestClassTest {

	@Test
	public void runsWithPlainJavaOnTheCompiledClasses() throws Exception {
		String classes = new File(ThreadTestClass.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
				ThreadTestClass.class.getName()).redirectErrorStream(true).start();
		String output = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, run.waitFor());
		assertTrue(output.contains("T : 1111111     :  99"));
		assertTrue(output.contains("T : 2222222     :  99"));
	}
}
