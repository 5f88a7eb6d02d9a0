// Stand-in for DataFixerUpper (Minecraft 1.21.1's, not served here): only the members this mod calls.
package com.mojang.datafixers.types;
public abstract class Type<A> {}
