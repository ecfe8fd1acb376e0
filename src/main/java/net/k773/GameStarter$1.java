/*
 * Timer task that makes four reflective calls in order, each through a Method from a.e with a
 * fixed number and arguments from a.a or a.b. The first, static call yields a target object. The
 * second, on that target, yields a Boolean that, with MapConfig.a_2, decides whether the run ends
 * early. Only when the flag is false and the Boolean true are the last two calls made, the final
 * one on this task itself.
 */
package net.k773;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TimerTask;

class GameStarter$1 extends TimerTask {

	@Override
	public void run() {
		try {
			boolean configFlag = MapConfig.a_2;
			Object[] checkArgs = a.a(GameStarter$1.strings[ 2 ], GameStarter$1.strings[ 1 ]);
			Method  k = a.e(224971247716264897L);
			Object target;
			try {
				target = k.invoke(null, checkArgs);
			}
			catch (InvocationTargetException v) {
				// Unwraps the reflective wrapper so the caller sees the invoked method's own
				// exception rather than InvocationTargetException.
				throw v.getTargetException();
			}
			Object[] testArgs = a.a(GameStarter$1.strings[ 0 ]);
			Method  k1 = a.e(90428690557943565L);
			boolean matches;
			try {
				matches = (Boolean) k1.invoke(target, testArgs);
			}
			catch (InvocationTargetException v) {
				throw v.getTargetException();
			}
			// Returns with no further calls when the config flag is true or the test gave false;
			// for example, flag false and test true goes on to the last two calls.
			if (configFlag || !matches) {
				return;
			}
			Object[] stateArgs = a.a(false);
			Method  k2 = a.e(231579724245055691L);
			try {
				k2.invoke(null, stateArgs);
			}
			catch (InvocationTargetException v) {
				throw v.getTargetException();
			}
			Object[] cancelArgs = a.b();
			Method  k3 = a.e(231319211932934260L);
			try {
				((Boolean) k3.invoke(this, cancelArgs)).booleanValue();
			}
			catch (InvocationTargetException v) {
				throw v.getTargetException();
			}
		}
		catch (Throwable undeclared) {
			// rethrow lets checked throwables escape run, whose TimerTask signature declares none.
			throw rethrow(undeclared);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final String[] strings;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] strings_ = new String[3];
		int stringCount_ = 0;
		String s_ = "";
		decode:
		for (int state_ = -1; ; ) {
			char[] chars_ = s_.toCharArray();
			int charCount_ = chars_.length;
			for (int charIndex_ = 0; charCount_ > charIndex_; ++charIndex_) {
				char currentChar_ = chars_[ charIndex_ ];
				char keyChar_;
				switch (charIndex_ % 5) {
					case 0: {
						keyChar_ = 38;
						break;
					}
					case 1: {
						keyChar_ = 101;
						break;
					}
					case 2: {
						keyChar_ = 49;
						break;
					}
					case 3: {
						keyChar_ = 69;
						break;
					}
					default: {
						keyChar_ = 42;
						break;
					}

				}
				chars_[ charIndex_ ] = (char) (currentChar_ ^ keyChar_);
			}
			String s2_ = new String(chars_).intern();
			// States run -1, then 1, then 0, filling indexes 0, 1 and 2; state 0 breaks out of the
			// loop after the third entry.
			switch (state_) {
				case 0: {
					strings_[ stringCount_ ] = s2_;
					break decode;
				}
				case 1: {
					strings_[ stringCount_ ] = s2_;
					stringCount_ = 2;
					s_ = "";
					state_ = 0;
					break;
				}
				default: {
					strings_[ stringCount_ ] = s2_;
					stringCount_ = 1;
					s_ = "";
					state_ = 1;
				}

			}
		}
		strings = strings_;
	}
}
