/*
 * Tests the plug-in end to end through ExampleServer: a test may seed prices.txt in a JUnit
 * temporary directory, then feeds typed lines and compares everything printed, messages and
 * inventory dumps alike. run turns a space-separated permission string into the set the server
 * checks and passes an EconomyService, or null for no economy. Because the server pulls lines from
 * a lazy stream, a file rewrite happens only after the commands before it have run.
 */
package com.galdedor.sponge;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

import example.ExampleServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.api.service.economy.EconomyService;

class GaldeDorPluginTest {
    @TempDir
    Path dir;

    Path prices(String text) {
        return assertDoesNotThrow(() -> Files.writeString(dir.resolve("prices.txt"), text));
    }

    // A line "edit <text>" is not typed: it rewrites prices.txt between two commands.
    String run(String permissions, boolean economy, String... lines) {
        var out = new ByteArrayOutputStream();
        assertDoesNotThrow(() -> ExampleServer.run(dir, Set.of(permissions.split(" ")), economy ? new EconomyService() : null,
                Stream.of(lines).filter(line -> !line.startsWith("edit ") || prices(line.substring(5)) == null), new PrintStream(out)));
        return out.toString();
    }

    String run(String... lines) {
        return run("galdedor.use galdedor.reload", true, lines);
    }

    @Test
    void startWritesDefaultsOnlyWhenThereAreNone() {
        // A fresh directory gets the plug-in's eight default prices. The second run finds an
        // existing file and keeps it, so dirt sells at 1.
        assertEquals("Reloaded 8 prices.\n", run("sell reload"));
        prices("minecraft:dirt 1");
        assertEquals("Sold 1x minecraft:dirt for 1.0\n", run("give dirt 1", "sell hand"));
    }

    @Test
    void sellAndItsAliasPrintUsage() {
        assertEquals("GaldeDor (Sponge)\n/sell hand | /sell all | /sell reload\n".repeat(2), run("sell", "galdedor"));
    }

    @Test
    void sellHandSellsTheStackInTheMainHand() {
        assertEquals("Sold 10x minecraft:iron_ingot for 150.0\nbalance 150.0\n", run("give iron_ingot 10", "sell hand", "inventory"));
    }

    @Test
    void sellAllSellsOnlyPricedStacks() {
        // 64 cobblestone plus 3 diamonds make the 67 items sold; stone has no price, so it stays.
        assertEquals("Sold 67 items for 332.0\n5x minecraft:stone\nbalance 332.0\n",
                run("give cobblestone 64", "give stone 5", "give diamond 3", "sell all", "inventory"));
    }

    @Test
    void reloadReadsTheEditedFileByItsRules() {
        // The expected output shows blank, one-word, non-numeric and indented '#' lines skipped. A
        // later duplicate key wins even with a third word after it (2 dirt at 3 gives 6.0), and
        // upper-case keys still match.
        assertEquals("Reloaded 2 prices.\nSold 2x minecraft:dirt for 6.0\nSold 1x minecraft:diamond for 7.0\nThat item cannot be sold.\n",
                run("give dirt 2", "edit \n  #minecraft:coal 5\nlonely\nminecraft:coal abc\nminecraft:dirt 2\nminecraft:dirt 3 x\n"
                        + "MINECRAFT:DIAMOND 7", "sell reload", "sell hand", "give diamond 1", "sell hand", "give coal 1", "sell hand"));
    }

    @Test
    void refusedSalesTakeNothing() {
        prices("minecraft:stone 0\nminecraft:sand -1");
        // Console runs get every permission but have no player, so they are refused. Zero and
        // negative prices count as unsellable, so nothing leaves the inventory.
        assertEquals("Not holding an item.\nThat item cannot be sold.\nPlayers only.\nNo sellable items found.\n"
                + "1x minecraft:stone\n2x minecraft:sand\nbalance 0\n", run("sell hand", "give stone 1", "sell hand",
                "console sell hand", "give sand 2", "sell all", "inventory"));
    }

    @Test
    void withNoEconomyNothingIsTaken() {
        assertEquals("No economy service.\nNo economy service.\n1x minecraft:dirt\n",
                run("galdedor.use", false, "give dirt 1", "sell hand", "sell all", "inventory"));
    }

    @Test
    void permissionsGateTheCommands() {
        String denied = "You do not have permission to use this command.\n";
        assertEquals(denied, run("", true, "sell"));
        assertEquals(denied, run("galdedor.use", true, "sell reload"));
    }
}
