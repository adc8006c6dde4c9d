// Stand-in for Minecraft 1.20.1: where and how a feature is being placed.
package net.minecraft.world.level.levelgen.feature;

public class FeaturePlaceContext<FC> {
}
