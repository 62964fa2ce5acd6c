// Stand-in for Minecraft's FoodData (host): a player's food level and saturation; no exhaustion, starving or natural healing.
package net.minecraft.world.food;

public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;

    // needsFood
    public boolean m_38721_() {
        return foodLevel < MAX_FOOD;
    }

    // eat: food points and a saturation modifier; saturation never exceeds the food level.
    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(foodLevel + food, MAX_FOOD);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }
}
