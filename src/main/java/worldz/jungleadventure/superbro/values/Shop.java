/*
 * Shop text for six items is kept in three parallel arrays, so one index picks an item's title,
 * description and purchase line.
 */
package worldz.jungleadventure.superbro.values;

public class Shop {
    public static final String[] title = {"FLash", "Frezze", "Shield", "Magnet", "Oxygen Tank", "Star"};
    public static final String[] description = {"Power Speed make you move Faster!", "Power Time will stop Enemies!", "Power Shield will keep you protected!",
    "Power Magnet pull Goods around you!", "Oxygen Tank help you breath under water!", "Gain more Star you can't achieved!"};
    /**
     * Each entry ends with a trailing space so that a cost can be appended right after it.
     */
    public static final String[] buyInfo = {"Increase Speed duration with cost ", "Increase Freeze time with cost ", "Increase Protection duration with cost ",
    "Increase Magnet distance with cost ", "Increase Oxygen capacity with cost ", "Get Star to open new World. Cost "};
}
