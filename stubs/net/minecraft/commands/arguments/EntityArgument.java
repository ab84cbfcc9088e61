// Stand-in for Minecraft's EntityArgument: one player, given by name or by @s / @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findPlayer(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String type = reader.readUnquotedString();
            // Every selector other than @s and @p fails here, as does any bracketed option,
            // although the real single-player argument also takes @r and limited selectors.
            if (!type.equals("s") && !type.equals("p")) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '@" + type + "'");
            }
            return new Selector("@" + type);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Invalid name or UUID");
        return new Selector(name);
    }

    public record Selector(String text) {
        ServerPlayer findPlayer(CommandSourceStack source) throws CommandSyntaxException {
            ServerPlayer player = switch (text) {
                case "@s" -> source.getEntity() instanceof ServerPlayer self ? self : null;
                case "@p" -> source.getLevel().players().stream()
                        .min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition()))).orElse(null);
                // This stub finds a player by name only, while the real argument also accepts a
                // player's UUID.
                default -> source.getServer().getPlayerList().getPlayerByName(text);
            };
            if (player == null) throw new CommandSyntaxException("No player was found", null, -1);
            return player;
        }
    }
}
