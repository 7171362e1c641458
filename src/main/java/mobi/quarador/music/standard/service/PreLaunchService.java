package mobi.quarador.music.standard.service;

/**
 * Started without extras; like LaunchAppService it has nothing to do and stops at once.
 */
public class PreLaunchService extends LaunchAppService {
}
