// Does a Sponge server's part: loads the plug-in, hands it its events and runs typed commands.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.google.inject.Guice;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.flattener.ComponentFlattener;
import org.apache.logging.log4j.Logger;
import org.spongepowered.api.Sponge;
import org.spongepowered.api.command.Command;
import org.spongepowered.api.command.parameter.CommandContext;
import org.spongepowered.api.config.ConfigDir;
import org.spongepowered.api.entity.living.player.server.ServerPlayer;
import org.spongepowered.api.event.Cause;
import org.spongepowered.api.event.Listener;
import org.spongepowered.api.event.lifecycle.RegisterCommandEvent;
import org.spongepowered.api.event.lifecycle.StartedEngineEvent;
import org.spongepowered.api.item.inventory.ItemStack;
import org.spongepowered.api.item.inventory.Slot;
import org.spongepowered.api.service.economy.EconomyService;
import org.spongepowered.plugin.PluginContainer;
import org.spongepowered.plugin.builtin.StandardPluginCandidate;
import org.spongepowered.plugin.builtin.jvm.JVMPluginContainer;
import org.spongepowered.plugin.metadata.builtin.MetadataParser;

public final class ExampleServer {
    public static void main(String[] args) throws Exception {
        run(Path.of("config/galdedor"), Set.of(args), new EconomyService(),
                new BufferedReader(new InputStreamReader(System.in)).lines(), System.out);
    }

    // Starts the plug-in and runs the lines; with a null economy the server has none.
    public static void run(Path configDir, Set<String> permissions, EconomyService economy, Stream<String> lines,
            PrintStream out) throws Exception {
        Sponge.start(economy);
        var metadata = MetadataParser.read(new InputStreamReader(
                ExampleServer.class.getResourceAsStream("/META-INF/sponge_plugins.json"))).metadata().iterator().next();
        // With no logging back-end, log4j-api warns once and then logs only errors.
        System.setProperty("log4j2.simplelogLevel", "INFO");
        System.setProperty("log4j2.statusLoggerLevel", "OFF");
        // Loaded from the class path, the plug-in has no file to name.
        var container = new JVMPluginContainer(new StandardPluginCandidate<>(metadata, null));
        var plugin = Guice.createInjector(binder -> {
            binder.bind(PluginContainer.class).toInstance(container);
            binder.bind(Logger.class).toInstance(container.logger());
            binder.bind(Path.class).annotatedWith(ConfigDir.class).toInstance(configDir);
        }).getInstance(Class.forName(metadata.entrypoint()));

        var commands = new HashMap<String, Command.Parameterized>();
        // Only these two events are sent, to public @Listener methods whose first parameter
        // accepts them; a Sponge server fires many more lifecycle events.
        for (Object event : List.of(new StartedEngineEvent<>(), new RegisterCommandEvent<>(commands)))
            for (var method : plugin.getClass().getMethods())
                if (method.isAnnotationPresent(Listener.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(plugin, event);

        Consumer<Component> chat = message -> {
            var text = new StringBuilder();
            ComponentFlattener.basic().flatten(message, text::append);
            out.println(text);
        };
        var slots = Stream.generate(Slot::new).limit(36).toList();
        var player = new ServerPlayer(UUID.randomUUID(), new ServerPlayer.Inventory(slots), chat);
        lines.forEach(line -> {
            var words = List.of(line.trim().split("\\s+"));
            if (words.get(0).equals("give")) {
                slots.stream().filter(slot -> slot.peek().isEmpty()).findFirst().orElseThrow().set(new ItemStack(
                        new ItemStack.ItemType(Key.key(words.get(1))), Integer.parseInt(words.get(2))));
            } else if (words.get(0).equals("inventory")) {
                slots.stream().map(Slot::peek).filter(stack -> !stack.isEmpty())
                        .forEach(stack -> out.println(stack.quantity() + "x " + stack.type().key().asString()));
                if (economy != null)
                    out.println("balance " + economy.findOrCreateAccount(player.uniqueId()).orElseThrow().balance());
            } else {
                boolean console = words.get(0).equals("console");
                if (console) words = words.subList(1, words.size());
                var command = commands.get(words.get(0));
                if (command == null) out.println("Unknown command: " + line);
                else command.process(new CommandContext(new Cause(console ? "console" : player),
                        console ? permission -> true : permissions::contains, chat), words.subList(1, words.size()));
            }
        });
    }
}
