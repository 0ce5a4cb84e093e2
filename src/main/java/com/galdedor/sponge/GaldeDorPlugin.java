/*
 * Sells players' items for economy currency, using a price table that it keeps in a text file in
 * the plugin's config directory. On engine start it creates the directory, writes a default table
 * if none exists, and loads it into a map shared by all three subcommands. The /sell tree sends to
 * hand, all and reload executors. The two sell paths find the calling player and the economy
 * service, price stacks by lowercased item key, remove the priced items, then deposit the total
 * into the player's account.
 */
package com.galdedor.sponge;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.apache.logging.log4j.Logger;
import org.spongepowered.api.Sponge;
import org.spongepowered.api.command.Command;
import org.spongepowered.api.command.CommandResult;
import org.spongepowered.api.command.exception.CommandException;
import org.spongepowered.api.command.parameter.CommandContext;
import org.spongepowered.api.config.ConfigDir;
import org.spongepowered.api.data.type.HandTypes;
import org.spongepowered.api.entity.living.player.server.ServerPlayer;
import org.spongepowered.api.event.Cause;
import org.spongepowered.api.event.EventContext;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.lifecycle.RegisterCommandEvent;
import org.spongepowered.api.event.lifecycle.StartedEngineEvent;
import org.spongepowered.api.item.inventory.ItemStack;
import org.spongepowered.api.item.inventory.Slot;
import org.spongepowered.api.registry.RegistryTypes;
import org.spongepowered.api.service.economy.EconomyService;
import org.spongepowered.api.service.economy.account.UniqueAccount;
import org.spongepowered.plugin.PluginContainer;
import org.spongepowered.plugin.builtin.jvm.Plugin;

@Plugin("galdedor")
public class GaldeDorPlugin {

    /**
     * Turns '&'-prefixed colour codes in message strings into Components.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final PluginContainer container;
    private final Logger logger;
    private final Path configDir;
    /**
     * Maps a lowercased item id to its unit price. loadPrices replaces it as a whole, and an id
     * that is missing is priced at 0, which both sell paths treat as unsellable.
     */
    private final Map<String, Double> prices = new HashMap<>();
    /**
     * Assigned only in onStart, and loadPrices reads from it.
     */
    private Path pricesFile;

    @Inject
    public GaldeDorPlugin(PluginContainer container, Logger logger, @ConfigDir(sharedRoot = false) Path configDir) {
        this.container = container;
        this.logger = logger;
        this.configDir = configDir;
    }

    @Listener
    public void onStart(StartedEngineEvent<?> event) {
        try {
            Files.createDirectories(configDir);
            this.pricesFile = configDir.resolve("prices.txt");
            // Defaults are written only when the file is absent, so edits to it survive restarts.
            if (!Files.exists(pricesFile)) writeDefaultPrices();
            loadPrices();
            logger.info("GaldeDor (Sponge) enabled with {} prices", prices.size());
        } catch (IOException e) {
            // After a failure the map keeps whatever it held before, which is empty on a first
            // start. Every sell is then refused as unsellable until a reload succeeds.
            logger.error("Failed to load prices", e);
        }
    }

    private void writeDefaultPrices() throws IOException {
        try (BufferedWriter w = Files.newBufferedWriter(pricesFile)) {
            w.write("# item_id price_per_item\n");
            // Each line holds one item id and its price, separated by whitespace, as loadPrices
            // expects.
            w.write("minecraft:cobblestone 0.5\nminecraft:dirt 0.3\nminecraft:oak_log 2.0\n");
            w.write("minecraft:iron_ingot 15.0\nminecraft:gold_ingot 25.0\nminecraft:diamond 100.0\n");
            w.write("minecraft:coal 5.0\nminecraft:wheat 1.5\n");
        }
    }

    /**
     * Clears the map after reading so a reload drops ids removed from the file. Blank lines and
     * lines starting with "#" after trimming are skipped, and so are lines with fewer than two
     * tokens. Tokens after the second are ignored, and a later line for the same id replaces an
     * earlier one.
     */
    private void loadPrices() throws IOException {
        // Lines are collected in a local map first, so an IOException partway through leaves the
        // current prices untouched.
        Map<String, Double> read = new HashMap<>();
        try (BufferedReader r = Files.newBufferedReader(pricesFile)) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // For example, "minecraft:diamond   100.0 note" splits into ["minecraft:diamond",
                // "100.0", "note"].
                String[] parts = line.split("\\s+");
                if (parts.length < 2) continue;
                try {
                    // The key is lowercased to match idOf. A price that does not parse skips only
                    // that line, and zero or negative prices are stored but never sell.
                    read.put(parts[0].toLowerCase(), Double.parseDouble(parts[1]));
                } catch (NumberFormatException ignored) {}
            }
        }
        prices.clear();
        prices.putAll(read);
    }

    @Listener
    public void onRegisterCommands(RegisterCommandEvent<Command.Parameterized> event) {
        Command.Parameterized hand = Command.builder()
                .permission("galdedor.use")
                .executor(this::sellHand)
                .build();

        Command.Parameterized all = Command.builder()
                .permission("galdedor.use")
                .executor(this::sellAll)
                .build();

        Command.Parameterized reload = Command.builder()
                .permission("galdedor.reload")
                .executor(ctx -> {
                    try {
                        loadPrices();
                        ctx.sendMessage(LEGACY.deserialize("&aReloaded " + prices.size() + " prices."));
                    } catch (IOException e) {
                        // The IOException message is passed back to the sender. The old prices
                        // stay in place because the map is cleared only after a full read.
                        throw new CommandException(Component.text("Reload failed: " + e.getMessage()));
                    }
                    return CommandResult.success();
                })
                .build();

        // Bare /sell prints usage. The child commands have their own permission checks, and reload
        // needs galdedor.reload.
        Command.Parameterized root = Command.builder()
                .permission("galdedor.use")
                .executor(ctx -> {
                    ctx.sendMessage(LEGACY.deserialize("&b&lGaldeDor &7(Sponge)"));
                    ctx.sendMessage(LEGACY.deserialize("&e/sell hand &7| &e/sell all &7| &e/sell reload"));
                    return CommandResult.success();
                })
                .addChild(hand, "hand")
                .addChild(all, "all")
                .addChild(reload, "reload")
                .build();

        // Registers "sell" as the command and "galdedor" as an alias.
        event.register(container, root, "sell", "galdedor");
    }

    /**
     * Every check (item held, price, economy, account) throws before the hand is emptied, so a
     * refused sale leaves the item in place. For example, 64 iron ingots at 15.0 each give a total
     * of 960.0.
     */
    private CommandResult sellHand(CommandContext ctx) throws CommandException {
        ServerPlayer player = requirePlayer(ctx);
        ItemStack stack = player.itemInHand(HandTypes.MAIN_HAND);
        if (stack.isEmpty())
            throw new CommandException(Component.text("Not holding an item."));

        double unit = priceOf(stack);
        if (unit <= 0)
            throw new CommandException(Component.text("That item cannot be sold."));

        int qty = stack.quantity();
        // BigDecimal.valueOf(double) goes through Double.toString, so a price of 0.3 stays 0.3
        // instead of its binary expansion. 64 dirt gives 19.2.
        BigDecimal total = BigDecimal.valueOf(unit).multiply(BigDecimal.valueOf(qty));
        EconomyService economy = economy();
        UniqueAccount account = economy.findOrCreateAccount(player.uniqueId())
                .orElseThrow(() -> new CommandException(Component.text("No economy account.")));

        player.setItemInHand(HandTypes.MAIN_HAND, ItemStack.empty());
        account.deposit(economy.defaultCurrency(), total, Cause.of(EventContext.empty(), player));
        player.sendMessage(LEGACY.deserialize("&aSold &f" + qty + "x &e" + idOf(stack) + " &afor &e" + total));
        return CommandResult.success();
    }

    /**
     * The economy service and account are resolved before any slot is touched, so if either is
     * missing nothing is removed. For example, 10 coal and 3 wheat give 50.0 + 4.5 = 54.5 for 13
     * items.
     */
    private CommandResult sellAll(CommandContext ctx) throws CommandException {
        ServerPlayer player = requirePlayer(ctx);
        EconomyService economy = economy();
        UniqueAccount account = economy.findOrCreateAccount(player.uniqueId())
                .orElseThrow(() -> new CommandException(Component.text("No economy account.")));

        BigDecimal total = BigDecimal.ZERO;
        int soldItems = 0;
        for (Slot slot : player.inventory().slots()) {
            ItemStack stack = slot.peek();
            // Slots whose item has no positive price are left as they are.
            if (stack == null || stack.isEmpty()) continue;
            double unit = priceOf(stack);
            if (unit <= 0) continue;
            int qty = stack.quantity();
            total = total.add(BigDecimal.valueOf(unit).multiply(BigDecimal.valueOf(qty)));
            soldItems += qty;
            // Each slot is cleared as it is counted, so the deposited total covers exactly the
            // slots that were emptied.
            slot.clear();
        }

        // A zero count means no slot was cleared, so the method throws and makes no deposit.
        if (soldItems == 0)
            throw new CommandException(Component.text("No sellable items found."));

        account.deposit(economy.defaultCurrency(), total, Cause.of(EventContext.empty(), player));
        player.sendMessage(LEGACY.deserialize("&aSold &f" + soldItems + " &aitems for &e" + total));
        return CommandResult.success();
    }

    private ServerPlayer requirePlayer(CommandContext ctx) throws CommandException {
        // Takes the first ServerPlayer in the command cause. A console or other non-player sender
        // gets "Players only."
        return ctx.cause().first(ServerPlayer.class)
                .orElseThrow(() -> new CommandException(Component.text("Players only.")));
    }

    private EconomyService economy() throws CommandException {
        // Throws when no plugin provides an economy service.
        return Sponge.server().serviceProvider().economyService()
                .orElseThrow(() -> new CommandException(Component.text("No economy service.")));
    }

    private String idOf(ItemStack stack) {
        // The namespaced registry key, for example "minecraft:diamond", is lowercased so it
        // matches the keys that loadPrices stores.
        return stack.type().key(RegistryTypes.ITEM_TYPE).asString().toLowerCase();
    }

    private double priceOf(ItemStack stack) {
        // Unknown ids fall back to 0.0, which callers reject with their unit <= 0 checks.
        return prices.getOrDefault(idOf(stack), 0.0);
    }
}
