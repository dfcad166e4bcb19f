/*
 * Runs DatabaseConfigUtil in a child JVM inside a temporary tree that mirrors src/main. It then
 * checks that the tableName lines written there number fifteen and match the committed
 * ormlite_config.txt.
 */
package com.lantaria.android;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * DatabaseConfigUtil's main writes the config for the Data classes below the working directory
 * into its res/raw, as the README's command does in src/main.
 */
public class DatabaseConfigUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainWritesTheCommittedTables() throws Exception {
		Path dataDir = Paths.get("src/main/java/com/lantaria/android/Data");
		Path copy = tmp.getRoot().toPath().resolve("java/com/lantaria/android/Data");
		Files.createDirectories(copy);
		try (Stream<Path> sources = Files.list(dataDir)) {
			for (Path source : (Iterable<Path>) sources::iterator) {
				Files.copy(source, copy.resolve(source.getFileName()));
			}
		}
		File raw = tmp.newFolder("res", "raw");

		// A separate process is needed because a running JVM cannot change its own working
		// directory. The child gets this JVM's classpath, the temporary root as its directory and
		// this console for its output.
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "com.lantaria.android.Data.DatabaseConfigUtil")
				.directory(tmp.getRoot()).inheritIO().start();
		assertEquals(0, process.waitFor());

		TreeSet<String> written = tableNames(new File(raw, "ormlite_config.txt").toPath());
		assertEquals(15, written.size());
		assertEquals(tableNames(Paths.get("src/main/res/raw/ormlite_config.txt")), written);
	}

	/**
	 * Keeps only the tableName= lines, in a sorted set, so their order and all other config lines
	 * have no effect on the comparison.
	 */
	private static TreeSet<String> tableNames(Path config) throws IOException {
		TreeSet<String> names = new TreeSet<>();
		for (String line : Files.readAllLines(config)) {
			if (line.startsWith("tableName=")) {
				names.add(line);
			}
		}
		return names;
	}
}
