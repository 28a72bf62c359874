/*
 * Abstract package-private base for iterators; it implements java.util.Iterator but declares no
 * members.
 */
package app.gpx;

abstract class AbstractGpxIterator
// ---------------------------
    implements java.util.Iterator
// ---------------------------
{

// ---------------------------------------------
}//=======================================
// ---------------------------------------------
