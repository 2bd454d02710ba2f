package valrarix._engine30;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;

import android.opengl.GLES20;

public final class ShaderManager {

	private String currentName = null;
	private ShaderProgram currentProgram = null;
	
	private HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();
	private HashMap<String, Integer> shaderCache = new HashMap<String, Integer>();
	
	private boolean defaultsLoaded = false;

	
	public ShaderManager() {
		
	}

	private int compileShader( int type, String source ) {
		final int shader = GL.instance.createShader( type );
		if ( shader == 0 ) {
			throw new RuntimeException( "ShaderManager: error creating the shader object." );
		}

		GL.instance.shaderSource( shader, source );
		GL.instance.compileShader( shader );
		
		final IntBuffer compiled = BufferUtils.newIntBuffer( 1 );
		GL.instance.getShaderiv( shader, GLES20.GL_COMPILE_STATUS, compiled );
		if ( compiled.get( 0 ) == GLES20.GL_FALSE ) {
			Logger.error( "ShaderManager: compile error log:\n" + GL.instance.getShaderInfoLog( shader ) );
			GL.instance.deleteShader( shader );
			throw new RuntimeException( "ShaderManager: error compiling the shader." );
		}

		return shader;		
	}
	
	/**
	 * The cache key includes every macro. For example, "water.vs" with "#define FOG" gives key
	 * "water.vs;#define FOG", and "#define FOG\n" is prepended to the source.
	 */
	private int loadShader( int type, String file, String... macros ) {		
		// append all macros so we use a unique shader if they were included
		String key = file, header = "";
		for ( String macro : macros ) {
			key += ";" + macro;
			header += macro + "\n";
		}
		
		Integer shader = shaderCache.get( key );
		if ( shader == null ) {
			// load shader file
			String program = null;
			try {
				program = readShaderSource( file );
			} catch ( Exception e ) {
				throw new RuntimeException( "ShaderManager: error loading " + file );
			}
			
			program = header + program;
			shader = compileShader( type, program );
			
			shaderCache.put( key, shader );
		}
		
		return shader;
	}

	/**
	 * Includes are expanded recursively in place of the #include line. Everything after the first
	 * dot is dropped, so "#include common.glsl" reads "common".
	 */
	private String readShaderSource( String file ) throws IOException {
		String source = ""; 
		String line;		
		InputStream ins;
			
		ins = AssetSource.openStream( file );
		BufferedReader br = new BufferedReader(  new InputStreamReader( ins ), 4096 );
		
		// now simply process the file and include includes
		while (  ( line = br.readLine() ) != null ) {
			String[] parts = line.split( "\\s" );
			
			if ( ( parts.length > 0 ) && parts[ 0 ].contentEquals( "#include" ) ) {
				String incl = parts[ 1 ];
				
				if ( incl.contains( "." ) ) {
					String[] iparts = incl.split( "\\." );
					incl = iparts[ 0 ];
				}
			
				// read include file in place of this line
				try {
					line = readShaderSource( incl );
				} catch ( Exception e ) {
					Logger.error( "ShaderManager: error loading include file: " + incl );
					throw e;
				}
			}
			
			source += line + "\n";				
		}
		
		br.close();
		
		return source;
	}

	private void createDefaults() {
		if ( !this.defaultsLoaded ) {
			final String vertexFile = 
					
					"attribute vec4 a_position;  \n" +
					"attribute vec2 a_texcoord_0;  \n" +					
					"varying vec2 v_texcoord_0;  \n" +
					"uniform mat4 u_mtx_modelviewproj;  \n" +
					"void main()  \n" +
					"{  \n" +
					"\tgl_Position = u_mtx_modelviewproj * a_position;  \n" +
					"\tv_texcoord_0 = a_texcoord_0;  \n" +
					"}  \n";
			
			final String pixelFile = 
					"precision mediump float;  \n" +
					"varying vec2 v_texcoord_0;  \n" +
					"uniform sampler2D s_diffuse;  \n" +	
					"void main()  \n" +
					"{  \n" + 
					"\tgl_FragColor = vec4( v_texcoord_0.x, 1.0, v_texcoord_0.y, 1.0 );  \n" +
					"}  \n";
			
			final int defaultVertexShader = compileShader( GLES20.GL_VERTEX_SHADER, vertexFile );
			final int defaultFragmentShader = compileShader( GLES20.GL_FRAGMENT_SHADER, pixelFile );	
			
			// add defaults to the shader cache
			shaderCache.put( "def_vs", defaultVertexShader );
			shaderCache.put( "def_ps", defaultFragmentShader );
			
			final ShaderProgram defaultProgram = new ShaderProgram( defaultVertexShader, defaultFragmentShader );		
			programs.put( "def", defaultProgram );
			
			this.defaultsLoaded = true;
		}
	}
	
	/**
	 * Get the ShaderProgram specified by the given name.  If no program found by
	 *   the given name, the default is returned.
	 * 
	 * @param progName	program name
	 * @return the specified program.  Default is returned if not found.
	 */	
	public ShaderProgram getProgram( String progName ) {
		ShaderProgram p;
		
		// Compares references, so an equal name held in a different String object takes the map
		// lookup path.
		if ( progName == currentName ) {
			p = this.currentProgram;
		} else {		
			try {
				p = programs.get( progName );
				if ( p == null ) {
					throw new Exception();
				}
				
				this.currentProgram = p;
				this.currentName = progName;
			} catch ( Exception e ) {
				Logger.error( "ERROR: couldn't find ShaderProgram: " + progName );
				// The missing name is mapped to the default program, so later lookups find it and
				// log no further error.
				p = programs.get( "def" );	// default		
				programs.put( progName, p );
			}
		}
		
		return p;
	}
	
	/**
	 * Create and save a new ShaderProgram with the specified name and set of varargs
	 *   macros.  If a program is already found by the name given, it is returned.
	 * 
	 * @param progName		name of the new shader
	 * @param vertexFile	vertex program file to load and compile
	 * @param pixelFile		pixel shader file to load and compile
	 * @param macros		varargs listing of macro lines prepended to both sources
	 * @return				reference to the new (or existing) shader program
	 */
	public ShaderProgram createProgram( String progName, String vertexFile, String pixelFile, String... macros ) {
		ShaderProgram p;
		
		// An existing name is returned as is, even if the files or macros differ. A name that
		// getProgram mapped to the default is loaded now.
		if ( programs.get( progName ) != null && programs.get( progName ) != programs.get( "def" ) ) {
			// Program already loaded, return current program
			Logger.info( "ShaderManager: Already have a program with name: " + progName );
			p = programs.get( progName );
		} else {
			// lazy-load defaults
			if ( !this.defaultsLoaded ) {
				createDefaults();
			}

			try {
				// Attempt to create new 
				Logger.info( "ShaderManager reading " + vertexFile + ", " + pixelFile );
				
				final int vs = loadShader( GLES20.GL_VERTEX_SHADER, vertexFile, macros );
				final int ps = loadShader( GLES20.GL_FRAGMENT_SHADER, pixelFile, macros );
				
				p = new ShaderProgram( vs, ps );

				programs.put( progName, p );
			} catch ( Exception e ) {
				Logger.error( "CreateProgram: Error creating new ShaderProgram " + progName + "!" );
				e.printStackTrace();
				
				Logger.info( "CreateProgram: Creating from default!" );
				final int vs = loadShader( GLES20.GL_VERTEX_SHADER, "def_vs" );
				final int ps = loadShader( GLES20.GL_FRAGMENT_SHADER, "def_ps" );
				
				p = new ShaderProgram( vs, ps );
				
				programs.put( progName, p );
			}
		}
		
		return p;
	}
	
	/**
	 * Programs are destroyed before their shaders are deleted. Defaults are rebuilt afterwards, so
	 * the "def" fallback always exists.
	 */
	public void unloadAll() {
		Logger.info( "ShaderManager unloading all shaders" );
		
		// unload all loaded shader programs
		Iterator<ShaderProgram> it = this.programs.values().iterator();
		while ( it.hasNext() ) {
			ShaderProgram p = it.next();
			p.destroy();
		}
		
		this.defaultsLoaded = false;
		this.programs.clear();
		
		// clear the shader cache
		for ( int shader : this.shaderCache.values() ) {
			GL.instance.deleteShader( shader );
		}
		
		this.shaderCache.clear();
		
		// recreate default programs and shaders
		createDefaults();
	}
	
}
