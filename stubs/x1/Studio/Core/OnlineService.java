/*
 * Stand-in for the camera vendor's other video service (x1.Studio.Core.OnlineService), which
 * can't be had: StartupActivity only names it as a field's type.
 */
package x1.Studio.Core;

public class OnlineService {
}
