package sollebex.nikunj.nikads.view.model;

/**
 * Stand-in for the maker's ad library: model of one advertised app (no fields are used).
 */
public class AdsResponce {
}
