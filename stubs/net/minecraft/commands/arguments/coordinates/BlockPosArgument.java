// Stand-in for Minecraft's BlockPosArgument: three whole coordinates, each absolute or ~ relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = getBlockPos(context, name);
        // This stub checks only the world bounds, while the real method first fails on a position
        // whose chunk is not loaded.
        if (!context.getSource().getLevel().isInWorldBounds(pos)) throw new CommandSyntaxException("That position is out of this world!", null, -1);
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            // Local ^ coordinates are not parsed here, unlike the real argument, so a ^ fails as
            // an integer read error.
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) {
                reader.skip();
                if (reader.canRead() && reader.peek() != ' ') values[i] = reader.readDouble();
            } else {
                values[i] = reader.readInt();
            }
        }
        return new Coordinates(values, relative);
    }

    public record Coordinates(double[] values, boolean[] relative) {
        BlockPos getBlockPos(CommandSourceStack source) {
            Vec3 origin = source.getPosition();
            double[] base = {origin.x, origin.y, origin.z};
            double[] at = new double[3];
            for (int i = 0; i < 3; i++) at[i] = relative[i] ? base[i] + values[i] : values[i];
            return BlockPos.containing(at[0], at[1], at[2]);
        }
    }
}
