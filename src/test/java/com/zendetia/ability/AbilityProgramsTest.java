/*
 * Runs three standalone main methods with standard output captured and checks the printed lines by
 * counting regular expression matches. run swaps System.out for an in-memory UTF-8 stream and
 * restores the old one in a finally block, so a main that throws neither loses the console nor
 * hides its exception from JUnit.
 */
package com.zendetia.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Jobs S3, S4, S5: each standalone program runs and prints the abilities it generated. */
class AbilityProgramsTest {

    private static String run(Consumer<String[]> main) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            main.accept(new String[0]);
        } finally {
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * MULTILINE makes ^ and $ match at each line's ends, so every pattern counts whole lines.
     */
    private static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    @Test
    void breedingExamplePrintsThreeHybridAbilities() {
        String out = run(BreedingExample::main);
        assertEquals(3, count(out, "^Hybrid Ability [123]: \\S+$"), out);
        assertEquals(3, count(out, "^  Power: \\d+\\.\\d+"), out);
    }

    @Test
    void hybridBreedingExamplePrintsFourSuperAbilities() {
        String out = run(HybridBreedingExample::main);
        assertEquals(4, count(out, "^Super Ability [1-4]: \\S+$"), out);
        assertEquals(4, count(out, "^  Type: [A-Z]+, Power: \\d+\\.\\d+"), out);
    }

    @Test
    void abilityGenerationTestPrintsEverySection() {
        String out = run(AbilityGenerationTest::main);
        // 10 + 5 + 5 = 20 ability lines in this format are expected, no more and no fewer.
        assertEquals(10 + 5 + 5, count(out, "^  - \\S+: .+ \\((Power|Type): .+\\)$"), out);
        assertTrue(out.contains("Generated 100 abilities with "), out);
        assertTrue(out.contains("Estimated total combinations: 25105064"), out);
        assertTrue(count(out, "^    - [A-Z_]+ \\(Power: [\\d.]+, Duration: \\d+\\)$") >= 1, out);
    }
}
