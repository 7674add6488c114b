// Stand-in for DL_Economy's NumberFormatter. ValsaRen only holds it; nothing of it is called.
package DL_Economy.utils;

public class NumberFormatter {
}
