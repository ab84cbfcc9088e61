// Stand-in for Minecraft's BlockItem: only what thebrokencontent calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    // Places the block in the clicked air, or against the clicked face; one item is used unless creative.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = level.isEmptyBlock(context.getClickedPos()) ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
        if (!level.isEmptyBlock(pos) || !level.setBlock(pos, block.defaultBlockState(), 11))
            return InteractionResult.FAIL;
        if (context.getPlayer() == null || !context.getPlayer().isCreative())
            context.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
